/*
 * The type can be set but not read back here; the level has both a getter and a setter. Both start
 * at 0.
 */
package com.nordaren.core.model;

/**
 * A camera's video encryption setting.
 */
public class XmEncryption {
    private int type;
    private int level;

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
