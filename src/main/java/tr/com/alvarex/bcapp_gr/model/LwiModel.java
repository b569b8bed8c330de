/*
 * Immutable row shared by the instruction and training lists: the constructor sets every field and
 * only getters follow. addDate stays in its stored form for DateFormatter.
 */
package tr.com.alvarex.bcapp_gr.model;

/**
 * An instruction or training row, with its file name and tag names joined by ", ".
 */
public class LwiModel {
    private int id;
    private String title;
    private String note;
    /**
     * Holds the file name as passed in; the name is kept as it stands.
     */
    private String file_url;
    private String relations;
    private String addDate;

    public LwiModel(int id, String title, String note, String file_url, String relations, String addDate) {
        this.id = id;
        this.title = title;
        this.note = note;
        this.file_url = file_url;
        this.relations = relations;
        this.addDate = addDate;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getRelations() {
        return relations;
    }

    public String getAddDate() {
        return addDate;
    }
}
