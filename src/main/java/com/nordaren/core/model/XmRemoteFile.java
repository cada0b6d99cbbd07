/*
 * A mutable holder for one recording's name, path, size and start and end times, filled through
 * setters and read back through getters; nothing checks that the end follows the start or that the
 * size is non-negative.
 */
package com.nordaren.core.model;

import android.text.format.Time;

/**
 * A recording on a camera's memory card or in the cloud.
 */
public class XmRemoteFile {
    private String fileName;
    private String filePath;
    private int fileSize;
    private Time startTime;
    private Time endTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns the held Time object itself, so changing it changes this file's start time too.
     */
    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }
}
