/*
 * Holds one label string, null until setLabel is called.
 */
package app.model.setting;

public class LabelSetting {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
