/*
 * Holds one gallery entry read from the media store: its row id, content URI, modification time in
 * milliseconds and MIME type, with checks that sort it into image or video.
 */
package app.gallery;

import android.net.Uri;

public class MediaItem {

    long id;
    Uri uri;
    long dateModified;
    String mimeType;

    public MediaItem(long id, Uri uri, long dateModified, String mimeType) {
        this.id = id;
        this.uri = uri;
        this.dateModified = dateModified;
        this.mimeType = mimeType;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Matches by substring, so "image/jpeg" counts as an image; a null type makes both isImage and
     * isVideo return false.
     */
    public boolean isImage() {
        return mimeType != null && mimeType.contains("image");
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.contains("video");
    }
}
