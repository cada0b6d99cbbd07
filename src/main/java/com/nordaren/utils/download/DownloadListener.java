/*
 * Callbacks that a FileDownloader fires during one download, all on its background thread and
 * keyed by the request's URL.
 */
package com.nordaren.utils.download;

/** Told how a download goes; progress is in percent. */
public interface DownloadListener {
    void onDownloadBegin(String url, long length);

    void onDownloadPos(String url, int progress);

    void onDownloadSuccess(String url, String file);

    void onDownloadError(String url, int errCode);
}
