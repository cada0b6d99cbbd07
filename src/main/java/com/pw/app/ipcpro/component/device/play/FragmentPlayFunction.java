/*
 * Shows the play-function page with a dark or light layout chosen by isDark, like the playback
 * fragment. Here the flag reaches the presenter in onCreatePresenter rather than onViewCreated. An
 * instance built with the empty constructor keeps isDark false.
 */
package com.pw.app.ipcpro.component.device.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.device.play.PresenterPlayFunction;
import com.melmero.R;

public class FragmentPlayFunction extends FragmentWithPresenter {
    private PresenterPlayFunction presenter;
    boolean isDark = false;

    public FragmentPlayFunction() {}

    public FragmentPlayFunction(boolean isDark) {
        this.isDark = isDark;
    }

    public static FragmentPlayFunction getInstance(boolean isDark) {
        return new FragmentPlayFunction(isDark);
    }
    @Override
    protected void onCreatePresenter() {
        super.onCreatePresenter();
        // This runs after super.onCreatePresenter; presenter is not assigned in this class, so it
        // must be non-null by this point or the call throws.
        presenter.setIsDark(isDark);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(isDark) {
            return inflater.inflate(R.layout.layout_page_play_function_dark, container, false);
        } else {
            return inflater.inflate(R.layout.layout_page_play_function, container, false);
        }
    }
}
