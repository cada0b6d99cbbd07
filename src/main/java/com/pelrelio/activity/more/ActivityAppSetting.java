/*
 * Message-notification settings screen with three on/off settings stored in the SharedPreferences
 * file "SHAREDPERENCES_NAME". It also has links into the system notification and
 * notification-listener settings, and read-only labels for whether notifications are enabled and
 * which push channel the account uses. Each setting reads its stored value on create, defaulting
 * to true, and writes it back with commit() whenever it changes. Turning the push setting on or
 * off also registers or unregisters the alarm through the application's alarm manager. The sound
 * setting has two controls, a PwSwitch and an image, which write the same key.
 */
package com.pelrelio.activity.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.settings.NotificationSettings;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.PelrelioApplication;
import com.pelrelio.myutil.NotificationUtil;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickWrapper;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.sys.XmSystemManager;

public class ActivityAppSetting extends BaseActivity {
    private PwSwitch pushSwitch;
    private PwSwitch soundSwitch;
    private ImageView soundSwitchImage;
    private PwSwitch screenSwitch;
    /**
     * Opened once in onCreate after the account check; every listener below reads and writes
     * through it.
     */
    private SharedPreferences preferences2;

    /**
     * Mirrors "sound_play_switch" for the image control. Only the image's click handler flips it;
     * the soundSwitch listener writes the key directly.
     */
    private boolean soundPlayOn = false;
    private LinearLayout notificationListenerLayout;
    private LinearLayout sysNotificationLayout;
    private AutoFitTextView sysNotificationState;

    private TextView pushTypeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        // Runs after setContentView but before any preference or view is touched, so finish()
        // returns with the switches unset.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }

        preferences2 = this.getSharedPreferences("SHAREDPERENCES_NAME",
                Context.MODE_PRIVATE);

        setTitleRes(R.string.title_message_setting);
        bindClickById(R.id.btn_bar_back);

        // 开关控件初始化
        pushSwitch = (PwSwitch) findViewById(R.id.am_switch);
        // A default of true means that with no stored value the push switch starts on.
        pushSwitch
                .setState(preferences2.getBoolean("xg_push_switch", true));
        pushSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    // commit() writes synchronously, so the preference is saved before the alarm
                    // is registered against the current login account.
                    preferences2.edit().putBoolean("xg_push_switch", true)
                            .commit();
                    PelrelioApplication.getInstance()
                            .getAlarmManager()
                            .registerAlarm(
                                    PelrelioApplication.getInstance()
                                            .getLoginAccount());
                } else {
                    // Saves off first, then unregisters the alarm.
                    preferences2.edit().putBoolean("xg_push_switch", false)
                            .commit();
                    PelrelioApplication.getInstance().getAlarmManager()
                            .unregisterAlarm();
                }
            }
        });

        soundSwitch = (PwSwitch) findViewById(R.id.sound_switch);
        soundSwitchImage = (ImageView) findViewById(R.id.img_sound_switch);
        soundSwitch.setState(preferences2.getBoolean("sound_play_switch",
                true));
        // Read from the same key as soundSwitch's state, so both sound controls start out in
        // agreement.
        soundPlayOn = preferences2.getBoolean("sound_play_switch", true);
        if (soundPlayOn) {
            soundSwitchImage.setBackgroundResource(R.drawable.switch_open);
        } else {
            soundSwitchImage.setBackgroundResource(R.drawable.switch_close);
        }

        soundSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    preferences2.edit().putBoolean("sound_play_switch", true)
                            .commit();
                } else {
                    preferences2.edit()
                            .putBoolean("sound_play_switch", false)
                            .commit();
                }
            }
        });

        soundSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value flips, is saved, and then the drawable follows. Example: a stored
                // false becomes true on a tap, is committed, and shows switch_open.
                soundPlayOn = !soundPlayOn;
                preferences2.edit()
                        .putBoolean("sound_play_switch", soundPlayOn).commit();
                soundSwitchImage
                        .setBackgroundResource(soundPlayOn ? R.drawable.switch_open
                                : R.drawable.switch_close);
            }
        });
        screenSwitch = (PwSwitch) findViewById(R.id.screen_switch);
        // Same pattern as the other switches: stored value with a default of true, written back on
        // every change.
        screenSwitch
                .setState(preferences2.getBoolean("screen_band_switch", true));
        screenSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    preferences2.edit()
                            .putBoolean("screen_band_switch", true).commit();
                } else {
                    preferences2.edit()
                            .putBoolean("screen_band_switch", false).commit();
                }
            }
        });

        //通知栏消息监听
        notificationListenerLayout = (LinearLayout) findViewById(R.id.vNotificationListener);
        // The listener goes through a ClickWrapper and opens the notification-listener settings
        // for self.
        notificationListenerLayout.setOnClickListener(new ClickWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationSettings.openNotificationListener(self);
            }
        }));

        //系统通知UI绑定
        sysNotificationLayout = (LinearLayout) findViewById(R.id.vSysNotification);
        sysNotificationState = (AutoFitTextView) findViewById(R.id.vSysNotifiState);
        sysNotificationLayout.setOnClickListener(new ClickWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationSettings.openSystemNotification(self);
            }
        }));

        //系统通知状态
        boolean enabled = NotificationUtil.isNotificationEnabled(getApplicationContext());
        sysNotificationState.setText(enabled+"");

        // Token type 1 and type 2 each get a fixed label. Every other value, including 0, falls to
        // the default label.
        int type=XmSystemManager.getInstance().xmGetCurAccount().getmTokenType();
        String showType;
        switch (type) {
            case 1:
                showType="信鸽";
                break;
            case 2:
                showType="google";
                break;
            default:
                showType="baidu";
                break;
        }
        pushTypeText = (TextView) findViewById(R.id.vPushType);
        pushTypeText.setText(showType);

    }

    @Override
    protected void onPageAction(int id) {
        // Only the back button is bound here; the switches and layouts use their own listeners.
        switch (id) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
        }
    }
}
