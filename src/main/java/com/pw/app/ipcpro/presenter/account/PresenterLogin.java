/*
 * Runs the login screen. The account and password fields are kept in sync with the view model's
 * credential live data, and login, sign-up and password recovery are held back until a country is
 * saved. The SDK is initialized on a background thread before any call into it. On first open a
 * privacy dialog appears until it is accepted. After that the screen either asks for a country or
 * starts SDK init and tries an automatic login from the stored active record. Every login path
 * ends in loginAccount, which on success saves the credentials, caches an auth code and opens the
 * main screen.
 */
package com.pw.app.ipcpro.presenter.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import lib.log.core.Logger;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.PrivacyDialog;
import app.ui.dialog.ProgressDialog;
import app.device.cache.DeviceManager;
import app.cache.info.ClientStateCache;
import app.cache.client.ActiveRecordHolder;
import app.cache.client.ClientInfoCache;
import app.cache.client.StringSetCache;
import app.model.setting.OptionSetting;
import app.device.info.AccountCredentials;
import app.prefs.AppPrefs;
import app.audio.capture.ToastUtil;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.navigation.ActivityNavigator;
import shared.kit.ui.listener.SimpleTextWatcher;
import app.click.ThrottleClickListener;
import app.network.NetworkUtil;
import app.resources2.ResourceUtils;
import app.ui.KeyboardUtils;
import app.view.ViewCornerUtils;
import app.text.EditTextUtils;
import app.lib.util.crypto.Md5Utils;

import com.pw.app.ipcpro.component.account.ActivityForgetPassword;
import com.pw.app.ipcpro.component.account.ActivitySignUp;
import com.pw.app.ipcpro.component.account.DialogAccountHistory;
import com.pw.app.ipcpro.component.base.AppProject;
import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.app.ipcpro.component.common.countrychoice.ActivityCountryChoice;
import com.pw.app.ipcpro.component.common.feedback.ActivityFeedback;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingMallFeedBack;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.presenter.common.feedback.PresenterFeedback;
import com.pw.app.ipcpro.push.PushHelper;
import com.pw.app.ipcpro.viewholder.VhLogin;
import com.pw.app.ipcpro.viewmodel.account.VmLogin;
import com.pw.app.ipcpro.widget.NoSpaceInputFilter;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.PwSdkVerify;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Presenter that wires the VhLogin widgets to VmLogin live data and sends user actions to the SDK,
 * to the caches, or to other activities.
 */
public class PresenterLogin extends PresenterAndroidBase {

    /**
     * Holds the widgets this presenter reads and writes: the account, password, clear, visibility
     * toggle, login and link buttons.
     */
    private VhLogin vh;
    /**
     * Holds the shared state: liveDataAccountPsw carries the credentials being edited and
     * liveDataIsPswVisible carries the password visibility toggle.
     */
    private VmLogin vm;

    /**
     * Shared by auto-login, the login button and the post-sign-up path. The network check runs on
     * the caller's thread, and all SDK work then runs on the global "Login" worker.
     */
    private void loginAccount(String account, String psw) {
        if (!NetworkUtil.isNetworkAvailable(mFragmentActivity)) {
            ToastUtil.showToastById(mFragmentActivity, R.string.str_no_valid_network);
            return;
        }
        // The progress dialog opens before the worker starts. It is closed either by the tryInit
        // failure branch or by a terminal login callback.
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("Login", new Runnable() {
            @Override
            public void run() {
                // tryInit returns false when no country is saved or the SDK did not finish init.
                // In that case no login is attempted and no toast is shown.
                if (!tryInit()) {
                    ProgressDialog.getInstance().close();
                    return;
                }
                // DeviceManager is given the application context rather than the activity. Its
                // subscribers are registered before login so that device updates from the session
                // are caught.
                DeviceManager.getInstance().context = mFragmentActivity.getApplicationContext();
                DeviceManager.getInstance().registerSubscribers();
                // Resets refreshState to 0 for the new session before the login request goes out.
                DeviceManager.getInstance().refreshState.setValue(0);

                // Each failure callback below undoes the setup in the same way: it closes the
                // progress dialog, unregisters the DeviceManager subscribers, logs, and sometimes
                // shows a toast.
                PwSdk.PwModuleUser.login(account, psw, new PwSdkCb.PwLoginCb() {
                    @Override
                    public void onAccountNotExist() {
                        ProgressDialog.getInstance().close();
                        DeviceManager.getInstance().unregisterSubscribers();
                        Logger.info("User.login onAccountNotExist");
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_account_not_exist);
                    }

                    @Override
                    public void onAccountVerifyError() {
                        ProgressDialog.getInstance().close();
                        DeviceManager.getInstance().unregisterSubscribers();
                        Logger.info("User.login onAccountVerifyError");
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_password_error);
                    }

                    @Override
                    public void onErr(int errCode) {
                        ProgressDialog.getInstance().close();
                        DeviceManager.getInstance().unregisterSubscribers();
                        Logger.errorFormat("User.login onErr errCode=%d", errCode);
                    }

                    @Override
                    public void onLoginFail() {
                        ProgressDialog.getInstance().close();
                        DeviceManager.getInstance().unregisterSubscribers();
                        Logger.info("User.login onLoginFail");
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                    }

                    @Override
                    public void onSuc() {
                        Logger.info("User.login onSuc");

                        // On success the credentials go to ActiveRecordHolder, which loginAuto
                        // reads on the next launch. The account goes into the StringSetCache
                        // history, which the select-account button checks.
                        PushHelper.registerPush(mFragmentActivity);
                        ActiveRecordHolder.getInstance().startRecord(mFragmentActivity, account, psw);
                        StringSetCache.getInstance().addValue(mFragmentActivity, account);

                        // auth code is md5(lower-cased account + md5(password))
                        PwModClientInfo clientInfo = PwSdk.PwModuleUser.getClientInfo();
                        clientInfo.setMd5AuthCode(Md5Utils.md5(account.toLowerCase() + Md5Utils.md5(psw)));
                        // The cached client info now carries the auth code derived above.
                        ClientInfoCache.getInstance().setClientInfo(clientInfo);

                        ProgressDialog.getInstance().close();
                        // The main screen is opened, but this activity is not finished here.
                        ActivityNavigator.startActivity(mFragmentActivity, ActivityMain.class);

                        // Blanks the password in the live data. refresh re-emits the same object,
                        // so the observer rewrites the password field to empty.
                        AccountCredentials accountCredentials = vm.liveDataAccountPsw.getValue();
                        if (accountCredentials != null) {
                            accountCredentials.setPassword("");
                            vm.liveDataAccountPsw.refresh();
                        }
                    }

                    @Override
                    public void onUnhandleEvent(int eventCode) {
                        Logger.infoFormat("User.login onUnhandleEvent eventCode=%d", eventCode);
                    }

                    @Override
                    public void onUnsupportThirdLogin() {
                        ProgressDialog.getInstance().close();
                        DeviceManager.getInstance().unregisterSubscribers();
                        Logger.warn("User.login onUnsupportThirdLogin");
                    }
                });
            }
        });
    }

    /**
     * Logs in from the stored active record without user input. It needs both a network connection
     * and a non-null record.
     */
    private void loginAuto() {
        if (!NetworkUtil.isNetworkAvailable(mFragmentActivity)) {
            ToastUtil.showToastById(mFragmentActivity, R.string.str_no_valid_network);
            return;
        }
        OptionSetting optionSetting = ActiveRecordHolder.getInstance().getActiveRecord();
        if (optionSetting == null) {
            return;
        }
        // Only an enabled record with index 0 triggers login. For example, an enabled record at
        // index 1 does nothing. The name is trimmed and used as the account, and the description
        // is used as the password.
        if (optionSetting.isEnabled() && optionSetting.getIndex() == 0) {
            String account = optionSetting.getName().trim();
            String psw = optionSetting.getDescription();
            loginAccount(account, psw);
        }
    }

    /**
     * Logs in with whatever the user has typed. The account is trimmed but the password is not, so
     * surrounding spaces in the password are kept.
     */
    private void loginDefault() {
        AccountCredentials accountCredentials = vm.liveDataAccountPsw.getValue();
        if (accountCredentials == null) {
            return;
        }
        String account = accountCredentials.getAccount().trim();
        String psw = accountCredentials.getPassword();
        loginAccount(account, psw);
    }

    /**
     * Builds the privacy prompt. The tips text gets two highlighted, clickable phrases, and each
     * opens a document page.
     */
    private void showPrivacyDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog(mFragmentActivity);
        TextView vPrivacyTips = privacyDialog.findViewById(R.id.tv_privacy_tips);
        TextView vExit = privacyDialog.findViewById(R.id.btn_exit);
        TextView vEnter = privacyDialog.findViewById(R.id.btn_enter);
        privacyDialog.show();

        String tips = ResourceUtils.getString2(mFragmentActivity, R.string.privacy_tips);
        String key1 = ResourceUtils.getString2(mFragmentActivity, R.string.privacy_tips_key1);
        String key2 = ResourceUtils.getString2(mFragmentActivity, R.string.privacy_tips_key2);

        // Only the first occurrence of each key phrase is styled. Both keys must occur in the tips
        // string, because these indexes are used directly as span bounds.
        int startIndex1 = tips.indexOf(key1);
        int startIndex2 = tips.indexOf(key2);

        SpannableString spSource = new SpannableString(tips);
        spSource.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_secondary)),
                startIndex1, startIndex1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spSource.setSpan(new ForegroundColorSpan(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_secondary)),
                startIndex2, startIndex2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The second argument true makes the size 18dp rather than 18 pixels, so the phrases scale
        // with screen density.
        spSource.setSpan(new AbsoluteSizeSpan(18, true), startIndex1,
                startIndex1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spSource.setSpan(new AbsoluteSizeSpan(18, true), startIndex2,
                startIndex2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Opens the web manual with fileType "provision". updateDrawState does not call super, so
        // the default link colour and underline are skipped and the secondary-colour span shows
        // instead.
        spSource.setSpan(new ClickableSpan() {
                             @Override
                             public void onClick(View widget) {
                                 Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                                 intent.putExtra("fileType", "provision");
                                 mFragmentActivity.startActivity(intent);
                             }

                             @Override
                             public void updateDrawState(TextPaint ds) {
                                 ds.setUnderlineText(false);
                             }
                         }, startIndex1, startIndex1 + key1.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Same as the span above, but for the second phrase, with the fileType value as written.
        spSource.setSpan(new ClickableSpan() {
                             @Override
                             public void onClick(View widget) {
                                 Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                                 intent.putExtra("fileType", "pravicy");
                                 mFragmentActivity.startActivity(intent);
                             }

                             @Override
                             public void updateDrawState(TextPaint ds) {
                                 ds.setUnderlineText(false);
                             }
                         }, startIndex2, startIndex2 + key2.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The transparent highlight hides the tap background. LinkMovementMethod is what lets the
        // ClickableSpans receive touches.
        vPrivacyTips.setHighlightColor(Color.TRANSPARENT);
        vPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        vPrivacyTips.setText(spSource);

        // The width is taken from the default display, and the window attributes are set after
        // show(). For example, a 1080px-wide display gives a dialog 864px wide.
        WindowManager manager = (WindowManager) AppProject.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = privacyDialog.getWindow().getAttributes();

        // dialog takes 80% of the screen width
        layoutParams.width = (int) (display.getWidth() * 0.8);
        privacyDialog.getWindow().setAttributes(layoutParams);

        // Exit closes the activity without saving acceptance, so the dialog appears again on the
        // next open.
        vExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyDialog.dismiss();
                mFragmentActivity.finish();
            }
        });
        // Enter only saves the accepted flag and dismisses the dialog. Nothing else in this
        // presenter runs from here.
        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.savePrivacyPolicyAccepted(mFragmentActivity);
                privacyDialog.dismiss();
            }
        });
    }

    /**
     * Asks the user to pick a country. On confirm it opens the country chooser for a result.
     */
    private void showSelectCoutryDialog() {
        ConfirmCancelDialog.getInstance().setContentText(mFragmentActivity.getString(R.string.str_select_country)).setOnConfirmEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityForResultClass((ActivityResultHost) mFragmentActivity, ActivityCountryChoice.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only result code 1 counts as a choice. The returned code is persisted as
                        // the saved name that tryInit and the button handlers check; any other
                        // result leaves nothing saved.
                        if (resultCode == 1) {
                            String countryCode = data.getStringExtra("key_country_code");
                            ClientStateCache.getInstance().persistName(mFragmentActivity, countryCode);
                        }
                    }
                });
            }
        }).show(mFragmentActivity);
    }

    // Initializes the SDK with the selected country unless it is already initialized.
    private boolean tryInit() {
        // Every caller runs this on a global worker thread. With no saved country it returns false
        // without touching the SDK.
        String savedName = ClientStateCache.getInstance().getSavedName();
        if (TextUtils.isEmpty(savedName)) {
            return false;
        }
        // waitForInit is first used as a check. Only when it returns false is init started, after
        // which its second result is returned.
        if (!PwSdk.PwModuleSystem.waitForInit()) {
            // The language comes from the default locale, for example "en". The raw offset
            // excludes daylight saving and is converted from milliseconds to seconds, so UTC+8
            // gives 28800000 / 1000 = 28800.
            PwSdk.PwModuleSystem.init(mFragmentActivity, "YOUR_PW_AUTH_CODE", 141, savedName, Locale.getDefault().getLanguage(), ResourceUtils.getString2(mFragmentActivity, R.string.cloud_alert_request_api_type), "", TimeZone.getDefault().getRawOffset() / 1000, initCb);
            return PwSdk.PwModuleSystem.waitForInit();
        } else {
            return true;
        }
    }

    /**
     * Callback passed to SDK init. Only a server connect failure shows a toast. A reported server
     * domain is saved to AppPrefs.
     */
    PwSdkCb.PwInitCb initCb = new PwSdkCb.PwInitCb() {
        @Override
        public void onErr(int errorCode) {
            Logger.errorFormat("System.init onErr errCode=%d", errorCode);
        }

        @Override
        public void onFolderCreateFail() {
            Logger.warn("System.init onFolderCreateFail");
        }

        @Override
        public void onServerConnectFail() {
            Logger.info("System.init onServerConnectFail");
            ToastUtil.showToastById(mFragmentActivity, R.string.str_init_connect_failed);
        }

        @Override
        public void onServerDomain(String domain) {
            Logger.infoFormat("System.init onServerDomain=%s", domain);
            AppPrefs.saveConfigServerDomainUrl(mFragmentActivity, domain);
        }

        @Override
        public void onSuc() {
            Logger.info("System.init onSuc");
        }

        @Override
        public void onUnhandleEvent(int eventCode) {
            Logger.infoFormat("System.init onUnhandleEvent eventCode=%d", eventCode);
        }
    };

    /**
     * Pushes live data changes into the views. Views never read the live data directly.
     */
    @Override
    public void initDataEvent(LifecycleOwner lifecycle) {

        vm.liveDataIsPswVisible.observe(lifecycle, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                // The cursor is moved to the end after each toggle so the input position stays
                // after the last character.
                EditTextUtils.setPasswordVisible(vh.vPassword, isVisible);
                EditTextUtils.moveCursorToEnd(vh.vPassword);

                if (isVisible) {
                    vh.vHideShowPsw.setImageResource(R.drawable.vector_show_psw);
                } else {
                    vh.vHideShowPsw.setImageResource(R.drawable.vector_hide_psw);
                }
            }
        });

        // setTextNoWatch writes the fields without firing the text watchers. Because those
        // watchers call refresh, writing with them would loop.
        vm.liveDataAccountPsw.observe(lifecycle, new Observer<AccountCredentials>() {
            @Override
            public void onChanged(AccountCredentials accountCredentials) {
                if (accountCredentials == null) {
                    return;
                }
                String account = accountCredentials.getAccount();
                String psw = accountCredentials.getPassword();

                vh.vAccount.setTextNoWatch(account);
                vh.vPassword.setTextNoWatch(psw);

                // INVISIBLE rather than GONE keeps the clear button's space in the layout when the
                // account is empty.
                if (account != null && !account.isEmpty()) {
                    vh.vClearAccount.setVisibility(View.VISIBLE);
                } else {
                    vh.vClearAccount.setVisibility(View.INVISIBLE);
                }

                // Login is enabled only when the SDK's verifier accepts both the account and the
                // password. Every edit re-runs this check through refresh.
                if (PwSdkVerify.PwVerifyUser.isAccountValid(account) && PwSdkVerify.PwVerifyUser.isPasswordValid(psw)) {
                    vh.vLogin.setEnabled(true);
                } else {
                    vh.vLogin.setEnabled(false);
                }
            }
        });
    }

    /**
     * Connects the widgets to the view model. Text edits change the credentials object in place,
     * then refresh re-emits it so the observer updates the buttons.
     */
    @Override
    public void initViewEvent() {
        // The account field rejects spaces through NoSpaceInputFilter.
        vh.vAccount.setFilters(new InputFilter[]{new NoSpaceInputFilter()});
        vh.vAccount.setTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                AccountCredentials accountCredentials = vm.liveDataAccountPsw.getValue();
                if (accountCredentials == null) {
                    return;
                }
                String account = s.toString();
                accountCredentials.setAccount(account);

                // An emptied account also clears the stored password, so the password field is
                // emptied on the next emission.
                if (TextUtils.isEmpty(account)) {
                    accountCredentials.setPassword("");
                }
                vm.liveDataAccountPsw.refresh();
            }
        });
        vh.vPassword.setTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                AccountCredentials accountCredentials = vm.liveDataAccountPsw.getValue();
                if (accountCredentials == null) {
                    return;
                }
                String psw = s.toString();
                accountCredentials.setPassword(psw);
                vm.liveDataAccountPsw.refresh();
            }
        });
        vh.vHideShowPsw.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Flips the visibility flag. If the flag was never set, the click is ignored.
                Boolean isVisible = vm.liveDataIsPswVisible.getValue();
                if (isVisible == null) {
                    return;
                }
                boolean visible = !isVisible.booleanValue();
                vm.liveDataIsPswVisible.setValue(visible);
            }
        });
        vh.vClearAccount.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                AccountCredentials accountCredentials = vm.liveDataAccountPsw.getValue();
                if (accountCredentials == null) {
                    return;
                }
                // Clears both fields in one emission.
                accountCredentials.setAccount("");
                accountCredentials.setPassword("");
                vm.liveDataAccountPsw.refresh();
            }
        });
        vh.vSelectAccount.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Opens the history dialog only when the account history set is not empty.
                // Otherwise it shows a toast.
                if (StringSetCache.getInstance().isEmpty()) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_no_account_history);
                } else {
                    DialogAccountHistory.getInstance().show(mFragmentActivity);
                }
            }
        });
        vh.vLogin.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Without a saved country, login falls back to the country prompt. Login never
                // starts before a country exists.
                String savedName = ClientStateCache.getInstance().getSavedName();
                if (TextUtils.isEmpty(savedName)) {
                    showSelectCoutryDialog();
                } else {
                    KeyboardUtils.hideKeyboard(mFragmentActivity, mFragmentActivity.getWindow().getDecorView());
                    loginDefault();
                }
            }
        });
        vh.vSignup.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                String savedName = ClientStateCache.getInstance().getSavedName();
                if (TextUtils.isEmpty(savedName)) {
                    showSelectCoutryDialog();
                } else {
                    // The SDK is initialized on the "SighUp" worker before the sign-up screen
                    // opens. The progress dialog is closed in both branches.
                    ProgressDialog.getInstance().show(mFragmentActivity);
                    ThreadExeUtil.execGlobal("SighUp", new Runnable() {

                        @Override
                        public void run() {
                            if (tryInit()) {
                                ActivityNavigator.startActivityForResultClass((ActivityResultHost) mFragmentActivity, ActivitySignUp.class, new ActivityResultCallback() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        // Only result code 0 with data is handled. The account is
                                        // trimmed and stored as a new credentials object, so the
                                        // fields update, and then login runs with the same values.
                                        if (resultCode == 0 && data != null) {
                                            String account = data.getStringExtra("account").trim();
                                            String psw = data.getStringExtra("psw");
                                            AccountCredentials accountCredentials = new AccountCredentials();
                                            accountCredentials.setAccount(account);
                                            accountCredentials.setPassword(psw);
                                            vm.liveDataAccountPsw.setValue(accountCredentials);
                                            loginAccount(account, psw);
                                        }
                                    }
                                });
                            } else {
                                // The toast means init could not complete, either because SDK init
                                // failed or because no country was saved.
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_init_connect_failed);
                            }
                            ProgressDialog.getInstance().close();
                        }
                    });
                }
            }
        });
        vh.vForgetPassword.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                String savedName = ClientStateCache.getInstance().getSavedName();
                if (TextUtils.isEmpty(savedName)) {
                    showSelectCoutryDialog();
                } else {
                    // Same pattern as sign-up: init runs on the "ForgetPsw" worker first, then the
                    // recovery screen opens or a toast is shown.
                    ProgressDialog.getInstance().show(mFragmentActivity);
                    ThreadExeUtil.execGlobal("ForgetPsw", new Runnable() {
                        @Override
                        public void run() {
                            if (tryInit()) {
                                ActivityNavigator.startActivity(mFragmentActivity, ActivityForgetPassword.class);
                            } else {
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_init_connect_failed);
                            }
                            ProgressDialog.getInstance().close();
                        }
                    });
                }
            }
        });
        vh.vFeedback.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The use_mall_feedback resource decides which feedback screen opens. The plain
                // feedback screen gets PresenterFeedback.key set to false.
                boolean use_mall_feedback = ResourceUtils.getBool(mFragmentActivity, R.bool.use_mall_feedback);
                if (use_mall_feedback) {
                    ActivityNavigator.startActivity(mFragmentActivity, ActivityAppSettingMallFeedBack.class);
                } else {
                    Intent intent = new Intent(mFragmentActivity, ActivityFeedback.class);
                    intent.putExtra(PresenterFeedback.key, false);
                    mFragmentActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Startup order is privacy acceptance, then country, then init plus auto-login.
     */
    @Override
    public void onAfterInit() {
        if (!AppPrefs.isPrivacyPolicyAccepted(mFragmentActivity)) {
            showPrivacyDialog();
        } else {
            String savedName = ClientStateCache.getInstance().getSavedName();
            if (TextUtils.isEmpty(savedName)) {
                Logger.info("onAfterInit:have not select country code");
                showSelectCoutryDialog();
            } else {
                Logger.infoFormat("EventBusLogin select country code=%s", savedName);
                // Init starts on its own "Init" worker while loginAuto may start another worker
                // that also calls tryInit. Both go through the same waitForInit check.
                ThreadExeUtil.execGlobal("Init", new Runnable() {
                    @Override
                    public void run() {
                        tryInit();
                    }
                });
                loginAuto();
            }
        }
    }

    /**
     * After the base setup, the logo, account and password containers and the login button all get
     * the theme's small corner radius.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vClipLogo, radius);
        ViewCornerUtils.setRadius(vh.vClipAccount, radius);
        ViewCornerUtils.setRadius(vh.vClipPsw, radius);
        ViewCornerUtils.setRadius(vh.vLogin, radius);
    }
}
