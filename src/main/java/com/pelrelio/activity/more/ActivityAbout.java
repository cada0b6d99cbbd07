/*
 * Shows the About screen, with the current app version and a link to the privacy text, and closes
 * at once when no account is logged in. onCreate picks a country-specific CountryChecker, using
 * "CN" when the login country is empty, then inflates the layout. registerAlarmReceiver then sets
 * the title, binds the click ids and fills in the version label. Taps on the bound views reach
 * onPageAction through the base class.
 */
package com.pelrelio.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.login.AgreementTextActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

public class ActivityAbout extends BaseActivity {
    private PopupWindow popupWindow;

    private AboutHandler aboutHandler;

    private  TextView appNameView;
    /**
     * Built in onCreate from the login country, which falls back to "CN" when empty.
     */
    private CountryChecker countryHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a screen with no account is never inflated.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        String country = xmSystem.xmGetUserLoginCountry();
        if (TextUtils.isEmpty(country)) {
            country = "CN";
        }
        countryHelper = CountryCheckerFactory.create(this, country);
        setContentView(R.layout.activity_about);
        // The handler holds this activity through WeakHandler rather than through a strong
        // reference.
        aboutHandler = new AboutHandler(this);
        registerAlarmReceiver();
    }

    private void registerAlarmReceiver() {
        // 页面初始化
        setTitleRes(R.string.about);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.tv_privacy);
        if (xmSystem.xmGetCurAccount() == null) {
            return;
        }
        // Example: a version name of 2.3.1 becomes "v2.3.1", which is then put into the
        // current_version format string.
        String nowversion = "v" + AppInfoUtil.getVersionName(this);
        Logger.i("Version", "---------nowversion " + nowversion);
        appNameView = (TextView) findViewById(R.id.about_appname);
        appNameView.setText(String.format(getString(R.string.current_version), nowversion));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPageAction(int id) {
        switch (id) {
        case R.id.btn_bar_back:
            onBackPressed();
            break;
        case R.id.cancel:
            popupWindow.dismiss();
            break;
        // Opens AgreementTextActivity with from_key set to "from_privacy". animateIn runs after
        // startActivity so that the transition goes with the new screen.
        case R.id.tv_privacy:
            Intent intent = new Intent(ActivityAbout.this,
                    AgreementTextActivity.class);
            intent.putExtra("from_key", "from_privacy");
            startActivity(intent);
            animateIn();
            break;
        }
    }

    private static class AboutHandler extends WeakHandler<ActivityAbout> {
        AboutHandler(ActivityAbout ref) {
            super(ref);
        }

        @Override
        public void handleMessage(ActivityAbout ref, Message msg) {
            switch (msg.what) {
            }
        }
    }
}
