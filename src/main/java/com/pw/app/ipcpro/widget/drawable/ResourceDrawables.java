/*
 * Loads drawables from resource ids: a null array gives null, one id gives a still drawable, and
 * several ids with a positive duration give a looping animation built by AnimationDrawables.
 */
package com.pw.app.ipcpro.widget.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceDrawables {

    public static Drawable loadDrawable(Context context, int [] resIds, int duration) {
        if(null == resIds) {
            return null;
        }

        Drawable drawable = null;
        Resources res = context.getResources();
        int num = resIds.length;
        if(num == 1) {
            drawable = res.getDrawable(resIds[0]);
        } else {
            if(duration > 0) {
                Drawable [] frames = new Drawable[num];
                for (int i = 0; i < num; i++) {
                    frames[i] = res.getDrawable(resIds[i]);
                }
                drawable = AnimationDrawables.createAnimation(frames, duration);
            } else {
                // With several ids but a duration of zero or less, only the first id is used, as a
                // still image.
                drawable = res.getDrawable(resIds[0]);
            }
        }
        return drawable;
    }

}
