// Stand-in for xUtils 2's view injector (com.lidroid.xutils, not served by any Maven registry):
// sets the @ContentView layout and fills the @ViewInject fields by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Binds annotated fields to views. The fields of the handler's class and of its superclasses are
 * filled; a field whose view is not found is left as it was.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the activity's {@link ContentView} layout, if it names one, then fills its fields. */
    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Fills the handler's fields (a fragment, a view holder ...) with views found in {@code view}. */
    public static void inject(Object handler, View view) {
        // Only @ViewInject fields are filled; xUtils 2 also binds methods marked with its event
        // annotations such as @OnClick.
        for (Class<?> type = handler.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View found = view.findViewById(inject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
