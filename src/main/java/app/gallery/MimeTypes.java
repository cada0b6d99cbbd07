/*
 * Maps a file path's ending to a MIME type string and tests MIME strings for the image or video
 * family; the gallery classes use it to pick a media-store collection.
 */
package app.gallery;

public class MimeTypes {


    /**
     * Looks only at how the lowercased path ends, with no dot required: "photo.PNG" gives
     * "image/png", and unknown endings give "", which isImage and isVideo both reject.
     */
    public static String getMimeType(String filePath) {

        String lower = filePath.toLowerCase();

        if (lower.endsWith("jpg") || lower.endsWith("jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith("png")) {
            return "image/png";
        } else if (lower.endsWith("gif")) {
            return "image/gif";
        } else if (lower.endsWith("mp4") || lower.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (lower.endsWith("3gp")) {
            return "video/3gp";
        }

        return "";
    }

    public static boolean isImage(String mime) {
        return mime != null && mime.contains("image");
    }

    public static boolean isVideo(String mime) {
        return mime != null && mime.contains("video");
    }
}
