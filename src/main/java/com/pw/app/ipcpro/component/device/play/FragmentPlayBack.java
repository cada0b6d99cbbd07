/*
 * Shows the playback page and picks a dark or light layout from the isDark flag, then hands the
 * same flag to the presenter once the view exists. The flag is set only through the constructor,
 * so getInstance(true) gives the dark layout, while an instance made with the empty constructor
 * keeps false and shows the light one.
 */
package com.pw.app.ipcpro.component.device.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.device.play.PresenterPlayBack;
import com.melmero.R;

public class FragmentPlayBack extends FragmentWithPresenter {
    private PresenterPlayBack         presenter;
    boolean isDark = false;

    public FragmentPlayBack() {}

    public FragmentPlayBack (boolean isDark) {
        this.isDark = isDark;
    }
    public static FragmentPlayBack getInstance(boolean isDark) {
        return new FragmentPlayBack(isDark);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(isDark) {
            return inflater.inflate(R.layout.layout_page_play_back_dark, container, false);
        } else {
            return inflater.inflate(R.layout.layout_page_play_back, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // presenter is never assigned in this class, so it must already be non-null when
        // onViewCreated runs or this call throws.
        presenter.setIsDark(isDark);
    }

}
