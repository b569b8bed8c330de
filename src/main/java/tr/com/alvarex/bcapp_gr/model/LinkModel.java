/*
 * Immutable triple of strings: the anchor's class colour, its href and its text. An anchor without
 * one of the listed colours carries the empty string as its colour.
 */
package tr.com.alvarex.bcapp_gr.model;

/**
 * An anchor found in manual HTML: its class colour ("red", "blue", "green" or ""), href and text.
 */
public class LinkModel {
    private String color;
    private String link;
    private String text;

    public LinkModel(String color, String link, String text) {
        this.color = color;
        this.link = link;
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }
}
