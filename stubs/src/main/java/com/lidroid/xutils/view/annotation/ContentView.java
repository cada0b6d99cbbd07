// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any Maven registry): the annotation that
// names an activity's layout, read by ViewUtils.inject.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout resource that {@code ViewUtils.inject(activity)} sets as the activity's content. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
