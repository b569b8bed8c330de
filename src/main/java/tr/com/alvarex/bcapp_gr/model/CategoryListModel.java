/*
 * Immutable id and name pair. The id is what LwiCategoryListActivity passes on when a category is
 * tapped.
 */
package tr.com.alvarex.bcapp_gr.model;

/**
 * A category row (FAQ, training or instruction category).
 */
public class CategoryListModel {
    private int id;
    private String name;

    public CategoryListModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
