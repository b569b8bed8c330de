/*
 * Immutable search hit, so one result list can hold rows from all four content tables, told apart
 * by tableType. Every field is set once in the constructor.
 */
package tr.com.alvarex.bcapp_gr.model;

/**
 * A search hit from one of the four content tables; tableType is 1 manual, 2 FAQ, 3 training,
 * 4 instruction.
 */
public class SearchModel {
    private int id;
    private String title;
    private String content;
    /**
     * Only 1 to 4 have a meaning; the constructor accepts any int without checking.
     */
    private int tableType;
    private String file;
    /**
     * Tag names joined by ", ", as in the other content models.
     */
    private String relations;

    public SearchModel(int id, String title, String content, int tableType, String file, String relations) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.tableType = tableType;
        this.file = file;
        this.relations = relations;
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

    public int getTableType() {
        return tableType;
    }

    public String getFile() {
        return file;
    }

    public String getRelations() {
        return relations;
    }
}
