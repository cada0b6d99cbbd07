/*
 * Base activity that applies the ThemeShowDefault style and a translucent status bar, with an
 * optional dark tint, through the theme hooks that BaseActivity calls.
 */
package com.pw.app.ipcpro.component.base;

import android.view.Window;

import app.activity.BaseActivity;
import app.resources2.ResourceUtils;
import app.theme.ThemeHelper;
import app.window.WindowUtils;

import com.melmero.R;

public abstract class ActivityTheme extends BaseActivity {

    @Override
    protected void onSetStatusBarTheme() {
        Window window = getWindow();
        WindowUtils.setTranslucentStatusBar(window);

        boolean bFixedDarkStatusBar = ResourceUtils.getBool(this, R.bool.is_statubar_dark);
        boolean bLightStatubar = true;
        // With the fixed-dark flag off, the tint is always applied. With it on, the tint is
        // applied only when light status bar mode is not enabled.
        if (bFixedDarkStatusBar) {
            bLightStatubar = !ThemeHelper.isLightStatusBarEnabled(this, true);
        }

        if (bLightStatubar) {
            WindowUtils.setStatusBarColor(window, 0x3f000000);
        }
    }

    @Override
    protected void onThemeSetup() {
        setTheme(R.style.ThemeShowDefault);
    }

}
