/*
 * Callback for an image result: a file path on success, and no details on error.
 */
package com.pw.app.ipcpro.net.cloud_purchase_dialog;

public interface ImageCreatedCallBack {
    void onSuccess(String filePath);

    void onError();
}
