/*
 * Bundles the values for one list cell: several text fields, an icon resource, a click listener,
 * an ObjectCallback, a position, checked and visible flags, and an array of selected indices.
 * Every value is a plain field with no validation. A new cell is unchecked, visible, at position
 * 0, not dark and with a divider.
 */
package app.model.item;

import android.view.View;

import app.callback.ObjectCallback;

public class CellConfig {
    private String text;
    private int iconRes;
    private View.OnClickListener clickListener;
    /**
     * Kept separately from clickListener, and this class never invokes either one.
     */
    private ObjectCallback callback;
    private String label;
    private int position = 0;
    private boolean checked = false;
    /**
     * Defaults to true, so a cell counts as visible unless setVisible(false) is called.
     */
    private boolean visible = true;
    /**
     * Stored and returned as the same array object, so later changes to the caller's array show
     * through the getter; null until set.
     */
    private int[] selectedIndices;
    private String hint;
    private String subtitle;
    /**
     * Name of the group the cell belongs to, and whether it is drawn on the dark player screen
     * and with a divider below it; the adapters do not read these.
     */
    private String group;
    private boolean dark = false;
    private boolean showDivider = true;

    public String getText() {
        return text;
    }

    public int[] getSelectedIndices() {
        return selectedIndices;
    }

    public int getIconRes() {
        return iconRes;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public ObjectCallback getCallback() {
        return callback;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public String getHint() {
        return hint;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSelectedIndices(int[] selectedIndices) {
        this.selectedIndices = selectedIndices;
    }

    public void setSummary(String formatWeather) {

    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCallback(ObjectCallback callback) {
        this.callback = callback;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * group, dark and showDivider can only be written here, since this class exposes no getter for
     * them.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
