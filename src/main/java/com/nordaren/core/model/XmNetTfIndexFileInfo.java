/*
 * An immutable packet header set by the constructor. The camera, account and day name the index
 * file, and the current and total packet numbers place this packet within that file.
 */
package com.nordaren.core.model;

/**
 * One packet of a memory card index file sent by a camera.
 */
public class XmNetTfIndexFileInfo {
    private int device_id;
    private int user_id;
    private int dayTime;
    private int currentPacketNum;
    private int totalPacketNum;

    /**
     * The values are stored without a check, so a current number past the total is not rejected.
     */
    public XmNetTfIndexFileInfo(int device_id, int user_id, int dayTime, int currentPacketNum, int totalPacketNum) {
        this.device_id = device_id;
        this.user_id = user_id;
        this.dayTime = dayTime;
        this.currentPacketNum = currentPacketNum;
        this.totalPacketNum = totalPacketNum;
    }

    public int getDevice_id() {
        return device_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getDayTime() {
        return dayTime;
    }

    public int getCurrentPacketNum() {
        return currentPacketNum;
    }

    public int getTotalPacketNum() {
        return totalPacketNum;
    }
}
