/*
 * Thin wrappers that fetch booleans, colors, integers, strings, string arrays and theme attribute
 * values from a Context's resources or theme.
 */
package app.resources2;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import app.display.Density;

public class ResourceUtils {

    public static boolean getBool(Context context, int id) {
        return context.getResources().getBoolean(id);
    }

    @SuppressWarnings({"deprecation", "RedundantSuppression"})
    public static int getColorValue(Context context, int id) {
        // API 23 added the getColor overload that takes a theme; older releases use the
        // one-argument form, whose deprecation warning the annotation suppresses.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getResources().getColor(id, context.getTheme());
        }
        return context.getResources().getColor(id);
    }

    public static int getThemeAttrData(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references through to the final value; data then holds that raw
        // value, e.g. a color int for a color attribute.
        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

    public static int getThemeDimensionPixels(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(id, typedValue, true);
        // getDimension converts the resolved dimension to pixels using the display metrics, and
        // the cast drops the fraction, e.g. 24.75 px becomes 24.
        return (int) typedValue.getDimension(Density.getDisplayMetrics(context));
    }

    public static int getInt(Context context, int id) {
        return context.getResources().getInteger(id);
    }

    public static String getString2(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String[] getStringArray2(Context context, int id) {
        return context.getResources().getStringArray(id);
    }
}
