/*
 * Read-only, with getters alone. The path starts as null and every number starts at 0.
 */
package com.nordaren.core.model;

/**
 * One cloud recording named in a cloud index file; times in seconds.
 */
public class XmCloudInfo {
    private String cloudFilePath;
    private long begintime;
    private long endtime;
    private int alarmType;

    public String getCloudFilePath() {
        return cloudFilePath;
    }

    /**
     * Seconds are held as a long, so values past the int range still fit.
     */
    public long getBegintime() {
        return begintime;
    }

    public long getEndtime() {
        return endtime;
    }

    public int getAlarmType() {
        return alarmType;
    }
}
