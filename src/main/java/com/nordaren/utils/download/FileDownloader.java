/*
 * Runs one request per call on the shared background pool. It opens the connection, checks the
 * status, announces the length, streams the body into the target file while reporting
 * whole-percent progress, then reports success. Any IOException deletes the target and reports -1.
 * Every listener call happens on the pool thread.
 */
package com.nordaren.utils.download;

import com.nordaren.utils.executor.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches files over HTTP on a background thread. An answer other than 200 is reported with its
 * HTTP code as the error, a failed connection or write with -1.
 */
public class FileDownloader {

    private FileDownloader() {
    }

    public static class Builder {
        /**
         * Each build gives a new instance; instances hold no state.
         */
        public FileDownloader build() {
            return new FileDownloader();
        }
    }

    public void download(final DownloadRequest request) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(request);
            }
        });
    }

    private void fetch(DownloadRequest request) {
        DownloadListener listener = request.listener;
        // A null saveDir makes saveName relative to the working directory.
        File target = new File(request.saveDir, request.saveName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // A status other than 200 returns before anything is written, so an existing file at
            // the target keeps its content.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (listener != null) {
                    listener.onDownloadError(request.url, code);
                }
                return;
            }
            // -1 when the server sends no length.
            long length = connection.getContentLengthLong();
            if (listener != null) {
                listener.onDownloadBegin(request.url, length);
            }
            // The result of mkdirs is ignored; a failure shows up as an IOException from the
            // FileOutputStream.
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 3000 of 8000 bytes gives 300000 / 8000 = 37. With no length,
                    // progress stays 0 and is reported once.
                    int progress = length > 0 ? (int) (done * 100 / length) : 0;
                    // Only changes are reported, so a known length gives at most 101 calls.
                    if (progress != lastProgress && listener != null) {
                        lastProgress = progress;
                        listener.onDownloadPos(request.url, progress);
                    }
                }
            }
            if (listener != null) {
                listener.onDownloadSuccess(request.url, target.getPath());
            }
        } catch (IOException e) {
            // A partly written file is removed before the error is reported.
            target.delete();
            if (listener != null) {
                listener.onDownloadError(request.url, -1);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
