/*
 * Immutable: the type is set once in the constructor, so a posted event cannot be changed by
 * whoever receives it.
 */
package lib.app.core.common.flow;

/**
 * One step of the add-camera flow, posted to the flow's live data; the type names the screen the
 * flow moves to (0 ends the flow).
 */
public class BindEvent {

    private final int type;

    public BindEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
