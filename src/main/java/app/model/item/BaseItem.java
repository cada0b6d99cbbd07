/*
 * Base for adapter list entries that adds a selection flag, false until set; subclasses supply
 * getItemType.
 */
package app.model.item;

public abstract class BaseItem implements com.chad.library.adapter.base.entity.MultiItemEntity {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
