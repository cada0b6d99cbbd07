/*
 * Shows the splash screen, starts background setup and, after two seconds, replaces itself with
 * the login screen. When launched with the autorun action while an account is already signed in,
 * it closes at once instead. The resumed flag, set by onResume and cleared by onPause, lets a
 * repeated onResume jump to login early. onDestroy removes the pending delayed jump, and the back
 * key is ignored.
 */
package com.pelrelio.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.base.event.ActivityEvent;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.push.gcm.GcmPrefs;
import com.pelrelio.service.XmInitMsgService;

/**
 * 闪屏页
 */
public class V2SpalshActivity extends BaseActivity {

    SplashViews splashViews;
    ActivityEvent launchParams;
    private SharedPreferences prefs;
    public boolean resumed = false;

    private static class SplashViews {
        private FrameLayout frameContainer;
        private LinearLayout skipView;
        private TextView skipCountText;
        private ImageView splashImage;
        private SurfaceView splashVideo;

        public SplashViews(View root) {
            frameContainer = (FrameLayout) root.findViewById(R.id.vSplashContainer);
            skipView = (LinearLayout) root.findViewById(R.id.vSkipView);
            skipCountText = (TextView) root.findViewById(R.id.vSkipCount);
            splashImage = (ImageView) root.findViewById(R.id.vSplashView);
            splashVideo = (SurfaceView) root.findViewById(R.id.vSplashVideo);
        }
    }

    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchParams = new ActivityEvent(getIntent().getExtras());

        setContentView(R.layout.activity_v2_spalsh);
        splashViews = new SplashViews(getWindow().getDecorView());

        // The splash continues if the intent or its action is missing, if the action is anything
        // other than the autorun one, or if no account is current; only the autorun action
        // together with a current account takes the finish branch.
        if (getIntent() == null || getIntent().getAction() == null || !getIntent().getAction().equals("com.melmero.autorun")
                || xmSystem.xmGetCurAccount() == null) {
            prefs = getSharedPreferences("SHAREDPERENCES_NAME", 0);
            // The SDK is set up with the server of the country kept in these preferences while
            // the splash shows; without one, the login screen asks for it.
            startService(new Intent(this, XmInitMsgService.class));
            // The content controller may be absent. When it exists and push registration has not
            // happened, the fallback is set up before load and start.
            if (app.getContentCtrl() != null) {
                if (!GcmPrefs.isRegistered(self)) {
                    app.getContentCtrl().initFallback();
                }
                app.getContentCtrl().load();
                app.getContentCtrl().start();
            }
            // After 2000 ms, jumpRunnable opens the login screen; onDestroy clears this post if
            // the activity goes away first.
            handler.postDelayed(jumpRunnable, 2000);//定时器
        } else {
            finish();
        }
    }

    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            registerAlarmReceiver();
        }
    };

    private void registerAlarmReceiver() {
        startActivity(new Intent(this, LoginActivity.class));
        this.finish();
        animateIn();
    }

    /**
     * If resumed is already true, the jump happens now; otherwise this only marks the activity as
     * resumed.
     */
    private void cancelLoading() {
        if (resumed) {
            registerAlarmReceiver();
        } else {
            resumed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume sees false and just sets true, and onPause resets it, so a normal
        // pause and resume never jumps early. Only a second onResume with no onPause in between
        // reaches cancelLoading, which then sees true and opens login.
        if (resumed) {
            cancelLoading();
        }
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // two-second jump.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 禁用back键
     */
    @Override
    public void onBackPressed() {
    }

}
