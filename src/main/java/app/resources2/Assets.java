/*
 * Reads one asset from the app's assets into a byte array.
 */
package app.resources2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Assets {

    /**
     * Copies the asset in 1 KB chunks until read returns -1. Any exception, such as a missing
     * asset, is printed and null is returned, so callers must check for null.
     */
    public static byte[] readAsset(Context context, String fileName) {
        try {

            InputStream asset = context.getResources().getAssets().open(fileName);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buff = new byte[1024];
            int read;
            while ((read = asset.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
            out.close();
            asset.close();

            return out.toByteArray();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
