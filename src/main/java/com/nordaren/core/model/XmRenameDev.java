/*
 * Pairs a camera id with the name it now has; both are set once in the constructor and only read
 * afterwards.
 */
package com.nordaren.core.model;

/**
 * A camera renamed on the server.
 */
public class XmRenameDev {
    private int cameraId;
    private String newName;

    public XmRenameDev(int cameraId, String newName) {
        this.cameraId = cameraId;
        this.newName = newName;
    }

    public int getCameraId() {
        return cameraId;
    }

    public String getNewName() {
        return newName;
    }
}
