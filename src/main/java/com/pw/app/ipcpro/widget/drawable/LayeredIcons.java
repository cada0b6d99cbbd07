/*
 * Builds fill-style icons by stacking two copies of one vector drawable in a LayerDrawable: a
 * tinted copy underneath and, on top, a ClipDrawable copy tinted with the theme's valid-content
 * color. A ClipDrawable shows a share of its drawable set by its level, from 0 to 10000, and
 * starts at 0, so at first only the bottom layer shows. Setting the level on the returned
 * LayerDrawable passes it to both layers and reveals that share of the top copy.
 */
package com.pw.app.ipcpro.widget.drawable;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;

import app.resources2.ResourceUtils;
import androidx.appcompat.content.res.AppCompatResources;

import com.melmero.R;

public class LayeredIcons {

    public static Drawable lowBatteryIcon(Context context) {
        // mutate gives this copy its own state, so its tint does not carry over to other drawables
        // loaded from the same resource.
        Drawable emptyDrawable = AppCompatResources.getDrawable(context, R.drawable.vector_low_power_battery).mutate();
        int color = ResourceUtils.getThemeAttrData(context, R.attr.color_default_content_invalid);
        DrawableCompat.setTint(emptyDrawable, color);

        Drawable fullDrawable = AppCompatResources.getDrawable(context, R.drawable.vector_low_power_battery);
        // START with HORIZONTAL reveals from the leading edge, so level 5000 shows the leading
        // half in the valid color.
        ClipDrawable clipFullDrawable = new ClipDrawable(fullDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        DrawableCompat.setTint(clipFullDrawable, ResourceUtils.getThemeAttrData(context, R.attr.color_default_content_valid));

        Drawable [] layers = new Drawable [2];
        layers[0] = emptyDrawable;
        layers[1] = clipFullDrawable;

        return new LayerDrawable(layers);
    }

    public static Drawable talkIcon(Context context) {
        Drawable emptyDrawable = AppCompatResources.getDrawable(context, R.drawable.vector_talk).mutate();

        int color = ResourceUtils.getColorValue(context, R.color.color_white);
        DrawableCompat.setTint(emptyDrawable, color);

        Drawable fullDrawable = AppCompatResources.getDrawable(context, R.drawable.vector_talk);
        // BOTTOM with VERTICAL fills upward from the bottom edge as the level rises.
        ClipDrawable clipFullDrawable = new ClipDrawable(fullDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        DrawableCompat.setTint(clipFullDrawable, ResourceUtils.getThemeAttrData(context, R.attr.color_default_content_valid));

        Drawable [] layers = new Drawable [2];
        layers[0] = emptyDrawable;
        layers[1] = clipFullDrawable;

        return new LayerDrawable(layers);
    }

    public static Drawable wifiIcon(Context context) {
        Drawable emptyDrawable = AppCompatResources.getDrawable(context, R.drawable.vector_wifi_signal).mutate();

        int color = ResourceUtils.getThemeAttrData(context, R.attr.color_default_content_secondary);
        DrawableCompat.setTint(emptyDrawable, color);

        Drawable fullDrawable = AppCompatResources.getDrawable(context, R.drawable.vector_wifi_signal);
        // LEFT reveals from the left edge whatever the layout direction, unlike the START gravity
        // used for the battery icon.
        ClipDrawable clipFullDrawable = new ClipDrawable(fullDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        DrawableCompat.setTint(clipFullDrawable, ResourceUtils.getThemeAttrData(context, R.attr.color_default_content_valid));

        Drawable [] layers = new Drawable [2];
        layers[0] = emptyDrawable;
        layers[1] = clipFullDrawable;

        return new LayerDrawable(layers);
    }

}
