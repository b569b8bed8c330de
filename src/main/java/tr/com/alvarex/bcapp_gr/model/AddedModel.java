/*
 * Mutable holder for one search-form row: two int selections and the typed text. Unlike the other
 * models it has setters, so the same object can be changed in place after it is built. No value is
 * checked on the way in.
 */
package tr.com.alvarex.bcapp_gr.model;

/**
 * One row of a search form: the search type (first spinner), its text and the conjunction that
 * joins it to the next row (second spinner).
 */
public class AddedModel {
    /**
     * Selection from the first spinner, which picks the search type, stored as an int.
     */
    private int first_spinner_value;
    private String search_text;
    /**
     * Selection from the second spinner, the conjunction joining this row to the next one.
     */
    private int second_spinner_value;

    public AddedModel(int first_spinner_value, String search_text, int second_spinner_value) {
        this.first_spinner_value = first_spinner_value;
        this.search_text = search_text;
        this.second_spinner_value = second_spinner_value;
    }

    public int getFirst_spinner_value() {
        return first_spinner_value;
    }

    public void setFirst_spinner_value(int first_spinner_value) {
        this.first_spinner_value = first_spinner_value;
    }

    public String getSearch_text() {
        return search_text;
    }

    public void setSearch_text(String search_text) {
        this.search_text = search_text;
    }

    public int getSecond_spinner_value() {
        return second_spinner_value;
    }

    public void setSecond_spinner_value(int second_spinner_value) {
        this.second_spinner_value = second_spinner_value;
    }
}
