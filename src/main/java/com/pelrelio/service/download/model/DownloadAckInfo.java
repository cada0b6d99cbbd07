/*
 * A mutable progress record, filled through setters and handed to
 * DownloadPosListener.onDownloadPos; progress is an int percentage that reads 0 until it is set.
 */
package com.pelrelio.service.download.model;

/** How far a download has come: its address and percent done. */
public class DownloadAckInfo {
    private String url;
    private int progress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
