package com.pelrelio;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stands in for Robolectric's own TabHost shadow, which keeps the tabs in a list of its own and
 * puts their indicators into the TabHost instead of its TabWidget: with this one the framework's
 * TabHost runs as on a phone, so the main screen's tab bar holds its tabs (registered in
 * src/test/resources/com/pelrelio/robolectric.properties, for pelrelio's tests and start).
 */
@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowViewGroup {

    /** The framework's TabSpec, in place of Robolectric's (which keeps the indicator to itself). */
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
