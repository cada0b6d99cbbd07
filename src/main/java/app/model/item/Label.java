/*
 * Holds a single text string for a label, with a getter and setter.
 */
package app.model.item;

public class Label {

    private String text;

    public Label() {

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMaxLength(int maxLength) {
    }

}
