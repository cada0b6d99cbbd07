/*
 * Mutable holder of the current alarm query, read and updated by the screens; nothing here checks
 * values or synchronizes access.
 */
package app.session;

/**
 * The alarm query being shown: the slot (the device id), the day's time in milliseconds, the
 * alarm type filter (127 for all types) and the load state (0 idle or finished, 1 loading).
 */
public class AlarmSession {
    private int slot;
    private long time;
    /**
     * Starts at 127, so a new session queries every alarm type.
     */
    private int status = 127;
    /**
     * Defaults to 0, which means idle.
     */
    private int loadState;

    public int getSlot() {
        return slot;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setTime(long time) {
        // Stored as given, with no rounding to the start of the day.
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }
}
