/*
 * Gets each non-null Bitmap that MediaDecoder decodes from a JPEG stream frame.
 */
package com.nordaren.core.sysInterface;

import android.graphics.Bitmap;

public interface OnJpgDecodedListener {
    void onJpgDecoded(Bitmap bitmap);
}
