/*
 * Node of a tree: each row carries its own children in subTitle, so nesting follows the object
 * graph, not a parent id. opened is the only mutable field and is changed through setOpened to
 * show or hide the children. The id, level, title and the clicable and underLine flags are fixed
 * at construction.
 */
package tr.com.alvarex.bcapp_gr.model;

import java.util.ArrayList;

/**
 * One row of the manual's tree menu. level is the depth (0 top rows, 1 chapters, 2 entries,
 * 3 sub-entries); subTitle holds the rows shown under it when it is opened.
 */
public class BCMenuModel {
    private int id;
    private int level;
    /**
     * Whether the children in subTitle are currently shown; the only field that can change after
     * construction.
     */
    private boolean opened;
    private String title;
    private boolean clicable;
    private boolean underLine;
    /**
     * The reference is stored as given, so later changes to the caller's list show up in this row.
     */
    private ArrayList<BCMenuModel> subTitle;

    public BCMenuModel(int id, int level, boolean opened, String title, boolean clicable, boolean underLine, ArrayList<BCMenuModel> subTitle) {
        this.id = id;
        this.level = level;
        this.opened = opened;
        this.title = title;
        this.clicable = clicable;
        this.underLine = underLine;
        this.subTitle = subTitle;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClicable() {
        return clicable;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public ArrayList<BCMenuModel> getSubTitle() {
        return subTitle;
    }
}
