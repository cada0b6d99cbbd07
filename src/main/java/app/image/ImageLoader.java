/*
 * Wraps Glide requests for file paths and content Uris, building the fit or crop transform from
 * ImageOptions and an optional placeholder. File loads add the file's modification time as the
 * cache signature. Uri loads are cached by the Uri alone.
 */
package app.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/**
 * Loads local pictures into image views through Glide, off the main thread and cached.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Loads a picture from a file path. The file's modification time is part of the cache key, so
     * a picture rewritten at the same path is read again.
     */
    public static void load(Context context, ImageView view, ImageOptions options, String path) {
        // A missing file reports lastModified 0, so its request is cached under that value until
        // the file appears.
        load(context, view, options, path, new File(path).lastModified(), 0);
    }

    /**
     * As {@link #load(Context, ImageView, ImageOptions, String)}, showing the placeholder while the
     * picture loads and when it cannot be read.
     */
    public static void load(Context context, ImageView view, ImageOptions options, String path,
                            int placeholderRes) {
        load(context, view, options, path, new File(path).lastModified(), placeholderRes);
    }

    /**
     * Loads a picture from a file path, caching it under the given modification time. A
     * placeholder of 0 means none.
     */
    public static void load(Context context, ImageView view, ImageOptions options, String path,
                            long lastModified, int placeholderRes) {
        RequestOptions requestOptions = requestOptions(options, placeholderRes)
                .signature(new ObjectKey(lastModified));
        // Glide.with ties the request to the context's lifecycle, and into replaces any earlier
        // request on the same view.
        Glide.with(context).load(path).apply(requestOptions).into(view);
    }

    /**
     * Loads a picture from a content Uri, such as a gallery entry.
     */
    public static void load(Context context, ImageView view, ImageOptions options, Uri uri) {
        // There is no signature and no placeholder here, so a picture changed behind the same Uri
        // can still come from the cache.
        Glide.with(context).load(uri).apply(requestOptions(options, 0)).into(view);
    }

    private static RequestOptions requestOptions(ImageOptions options, int placeholderRes) {
        RequestOptions requestOptions = options.crop
                ? RequestOptions.centerCropTransform()
                : RequestOptions.fitCenterTransform();
        // The same resource serves as both the placeholder and the error image; 0 skips both.
        if (placeholderRes != 0) {
            requestOptions = requestOptions.placeholder(placeholderRes).error(placeholderRes);
        }
        return requestOptions;
    }
}
