/*
 * Told when the next file starts downloading and when it downloads successfully.
 */
package com.nordaren.core.sysInterface;

public interface OnCloudFileDownLoadListener {
    void onNextFileDownloading();

    void onNextFileDownLoadSuc();
}
