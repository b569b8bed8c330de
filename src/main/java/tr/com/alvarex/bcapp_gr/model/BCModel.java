/*
 * Immutable value: the constructor sets every field and only getters follow. addDate keeps the
 * stored text, which DateFormatter.dateConversition turns into a readable date. section and
 * topTitle are ints kept exactly as passed in.
 */
package tr.com.alvarex.bcapp_gr.model;

/**
 * A bcmanual entry found by the manual's advanced search, with its tag names joined by ", ".
 */
public class BCModel {
    private int id;
    private String title;
    private String content;
    private String relations;
    /**
     * Raw stored text such as "yyyy-MM-dd", optionally followed by a time; DateFormatter makes it
     * readable.
     */
    private String addDate;
    private int section;
    private int topTitle;

    public BCModel(int id, String title, String content, String relations, String addDate, int section, int topTitle) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.relations = relations;
        this.addDate = addDate;
        this.section = section;
        this.topTitle = topTitle;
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

    public int getSection() {
        return section;
    }

    public int getTopTitle() {
        return topTitle;
    }
}
