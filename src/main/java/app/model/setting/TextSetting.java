/*
 * Holds one text string, null until setText is called.
 */
package app.model.setting;

public class TextSetting {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
