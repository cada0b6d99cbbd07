/*
 * Holds one int stream state, which other code reads and writes through the plain getter and
 * setter.
 */
package app.model;

/**
 * State of the stream being shown: 1 to 3 connecting, 4 first frame shown, 10 or 11 stopped.
 */
public class RecordInfo {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
