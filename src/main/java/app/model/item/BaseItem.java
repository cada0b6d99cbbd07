package app.model.item;

public abstract class BaseItem implements b.b.a.c.a.e.c_2 {
    /**
     * Every item starts unselected.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
