/*
 * Holds one album entry's file, time and day as plain fields filled through setters; the only
 * derived value is the file's suffix, taken from the name, or from the path when no name is set.
 */
package com.pelrelio.model;

/**
 * A picture or video in the album: its file, when it was made (ms) and the day it is grouped
 * under ("yyyy-MM-dd").
 */
public class MediaItem {
    private String path;
    private String name;
    private long time;
    private String day;
    private boolean encrypted;

    public MediaItem() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /** The file's suffix with its dot (".jpg"), lower case; "" when the name has none. */
    public String getExtension() {
        // The name is preferred because it is the bare file name; with both null there is nothing
        // to look at.
        String file = name != null ? name : path;
        if (file == null) {
            return "";
        }
        // lastIndexOf finds the last dot: "clip.MP4" gives dot 4 and ".mp4", while "README" has no
        // dot and gives "".
        int dot = file.lastIndexOf('.');
        return dot < 0 ? "" : file.substring(dot).toLowerCase();
    }
}
