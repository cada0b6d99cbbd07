/*
 * Offers an existing file to other apps through a send chooser, typed as video or image by its
 * name.
 */
package com.pelrelio.myutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelrelio.base.AppConstants;
import com.nordaren.utils.StringUtil;

import java.io.File;

/** Hands a saved picture or video to another app of the user's choice. */
public class PathUtils {

    public static void shareFile(Activity activity, File file) {
        // A null or missing file is ignored quietly, and no chooser is shown.
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // StringUtil.isMediaType decides from the file name whether it is a video; every other
        // file is shared as an image.
        intent.setType(StringUtil.isMediaType(file.getName(), AppConstants.VIDEO_TYPE) ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
