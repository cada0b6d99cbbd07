// Stand-in for the lib_zxing wrapper's CodeUtils (com.uuzuche.lib_zxing, not served by any Maven
// registry): decodes QR codes in pictures with zxing core (com.google.zxing:core).
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR decoding of pictures.
 */
public class CodeUtils {

    /**
     * Receives the outcome of a decode.
     */
    public interface AnalyzeCallback {
        /** A QR code was found; {@code result} is its text. */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        /** No QR code could be read. */
        void onAnalyzeFailed();
    }

    private CodeUtils() {
    }

    /**
     * Decodes the QR code in {@code bitmap} on the calling thread and reports the outcome to
     * {@code analyzeCallback} (success with the picture and text, or failure).
     */
    public static void analyzeBitmap(Bitmap bitmap, AnalyzeCallback analyzeCallback) {
        String text = decode(bitmap);
        if (analyzeCallback == null) {
            return;
        }
        if (text != null) {
            analyzeCallback.onAnalyzeSuccess(bitmap, text);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }

    /**
     * Returns the text of the QR code in {@code bitmap}, or null when there is none (or no
     * picture).
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        // The local binarizer suits photos with uneven light; the global one catches codes it
        // misses on flat, low-contrast pictures.
        BinaryBitmap[] candidates = {
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source)),
        };
        for (BinaryBitmap candidate : candidates) {
            try {
                Result result = reader.decodeWithState(candidate);
                if (result != null && result.getText() != null) {
                    return result.getText();
                }
            } catch (ReaderException e) {
                // Try the next binarizer.
            } finally {
                reader.reset();
            }
        }
        return null;
    }
}
