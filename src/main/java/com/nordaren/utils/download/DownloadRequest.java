/*
 * Holds one download's URL, target folder, file name and listener, set through Builder. The fields
 * are package-visible so that FileDownloader reads them directly.
 */
package com.nordaren.utils.download;

/** A file to fetch and where to put it. */
public class DownloadRequest {
    final String url;
    final String saveDir;
    final String saveName;
    /**
     * May be null; FileDownloader then reports nothing.
     */
    final DownloadListener listener;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.saveDir = builder.saveDir;
        this.saveName = builder.saveName;
        this.listener = builder.listener;
    }

    public static class Builder {
        private String url;
        private String saveDir;
        private String saveName;
        private DownloadListener listener;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSaveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public Builder setSaveName(String saveName) {
            this.saveName = saveName;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No field is checked here; a missing value surfaces only when the download runs.
         */
        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
