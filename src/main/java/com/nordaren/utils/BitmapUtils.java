/*
 * Static picture helpers on BitmapFactory, ThumbnailUtils and Canvas: decoding at a sample size
 * found by reading the header first, aspect ratio, a video thumbnail, JPEG saving and cropping to
 * a centred circle. A file that cannot be read or written is signalled by null, -1 or false.
 */
package com.nordaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/** Reads, scales and writes pictures. */
public class BitmapUtils {

    /** The picture scaled down by whole halvings to about the size asked for; null if unreadable. */
    public static Bitmap decodeScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while the halved size still meets both targets, so the result stays
        // at least about the size asked unless the picture was smaller. E.g. 4000x3000 for
        // 1000x700 gives 4, i.e. 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Height over width of the picture, or -1 if it cannot be read. */
    public static float readRatio(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return -1;
        }
        // e.g. a 4000x3000 picture gives 0.75.
        return options.outHeight / (float) options.outWidth;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap createVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** Writes the picture as a JPEG; false if it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Written as JPEG at quality 90. compress's own result is returned, and
            // try-with-resources closes the stream either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The picture cut to a circle (an account's avatar), the size of its shorter side. */
    public static Bitmap convert(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // ARGB_8888 keeps the corners outside the circle transparent.
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix offset = new android.graphics.Matrix();
        // Shifts the shader so the centred square lines up with the circle; 400x300 loses 50 px on
        // each side and gives 300x300.
        offset.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(offset);
        paint.setShader(shader);
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }
}
