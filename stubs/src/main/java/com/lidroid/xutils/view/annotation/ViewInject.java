// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any Maven registry): the annotation that
// names the view a field holds, filled by ViewUtils.inject.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The id of the view that {@code ViewUtils.inject} puts into the field. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
