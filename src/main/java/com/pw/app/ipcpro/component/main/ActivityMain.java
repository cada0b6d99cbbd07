/*
 * Main activity on the presenter base class. It opens the store listing for the app, and it
 * requires two back presses within two seconds to exit, with the back key routed through that same
 * check. A new intent carrying isGoPlay set to true starts live playback for the channel cached in
 * LedStateCache.
 */
package com.pw.app.ipcpro.component.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import app.audio.capture.ToastUtil;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;
import app.navigation.ActivityNavigator;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.presenter.main.PresenterMain;
import com.melmero.R;

public class ActivityMain extends ActivityWithPresenter {

    PresenterMain presenter;

    /**
     * Time in milliseconds of the previous back press; 0 means none yet, so the first press always
     * only warns.
     */
    private long lastBackTime = 0;

    public static void goToMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.melmero"));

        // Checks that some activity can handle the market URI before starting it, because
        // startActivity would otherwise throw; with no handler only a toast is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showToastById(context, R.string.str_switch_server_failed);
        }
    }

    @Override
    public void onBackPressed() {
        long cur = System.currentTimeMillis();

        // Example: presses at t=10000 and t=11500 differ by 1500 ms, so the second one finishes
        // this activity and those below it with the same affinity; a press at t=13000 after one at
        // 10000 differs by 3000 and only warns again.
        if (cur - lastBackTime < 2000) {
            finishAffinity();
        } else {
            ToastUtil.showToastById(this, R.string.str_exit_warn);
        }

        // Updated on every press, so each warning press starts a new two-second window.
        lastBackTime = cur;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it always goes through the double-press check in
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isGoPlay = intent.getBooleanExtra("isGoPlay", false);
        if (isGoPlay) {
            // The channel comes from LedStateCache; it is set on PlaybackManager along with live
            // mode, and playback is cleared before ActivityPlay starts.
            int channel = LedStateCache.getInstance().getChannel();
            PlaybackManager.getInstance().setPlaybackChannel(channel);
            PlaybackManager.getInstance().setLivePlayback();
            PlaybackManager.getInstance().clearPlayback();
            ActivityNavigator.startActivity(this, ActivityPlay.class);
        }
    }
}
