/*
 * Reports one memory card partition from a camera: its number, a status code, and total and free
 * space, all fixed at construction; nothing checks that the free space is no more than the total.
 */
package com.nordaren.core.model;

/**
 * A camera's memory card; sizes in MB.
 */
public class XmTFCard {
    private int partNum;
    private int status;
    private int totalSpace;
    private int remainSpace;

    public XmTFCard(int partNum, int status, int totalSpace, int remainSpace) {
        this.partNum = partNum;
        this.status = status;
        this.totalSpace = totalSpace;
        this.remainSpace = remainSpace;
    }

    public int getPartNum() {
        return partNum;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalSpace() {
        return totalSpace;
    }

    public int getRemainSpace() {
        return remainSpace;
    }
}
