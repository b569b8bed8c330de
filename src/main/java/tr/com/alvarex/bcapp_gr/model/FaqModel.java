/*
 * Immutable once built: the constructor sets every field and only getters follow. The date stays
 * raw for DateFormatter to format.
 */
package tr.com.alvarex.bcapp_gr.model;

/**
 * A FAQ row: question as title, answer as content, tag names joined by ", ".
 */
public class FaqModel {
    private int id;
    private String title;
    private String content;
    private String relations;
    /**
     * Raw stored date text; DateFormatter.dateConversition turns it into a readable date.
     */
    private String addDate;

    public FaqModel(int id, String title, String content, String relations, String addDate) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.relations = relations;
        this.addDate = addDate;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRelations() {
        return relations;
    }

    public String getAddDate() {
        return addDate;
    }
}
