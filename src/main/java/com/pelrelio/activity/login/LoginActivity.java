/*
 * Runs sign-in around an SDK that may not be set up yet. onResume and the country picker call
 * initSdk; a sign-in requested before the SDK is ready is parked in pendingLogin, and the inited
 * listener replays it through signIn. Every failure path dismisses the loading dialog and reopens
 * the login dialog. Success saves the account for automatic sign-in and replaces this screen with
 * the main one. The register and password-reset screens return through onActivityResult, which
 * signs in with the credentials they hand back.
 */
package com.pelrelio.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.CountryChoiceArgs;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.base.AppConstants;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.model.DbXmAccount;
import com.pelrelio.model.AccountInfo;
import com.pelrelio.myutil.account.info.AccountInfoLoader;
import com.pelrelio.myutil.country.CountryNameUtil;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.prefs.PrefsUtil;
import com.pelrelio.service.XmInitMsgService;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.exception.XmLoginAccountException;
import com.nordaren.core.exception.XmLoginNetworkException;
import com.nordaren.core.exception.XmLoginServerException;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.ToastUtil;

/**
 * The sign-in screen. On the first run the guide comes first (it clears SP_KEY_FIRSTLOGIN and
 * opens this screen again). The user picks the country or region, whose server the SDK is set up
 * with (XmInitMsgService), and signs in with an account and password in LoginFragment; the
 * account signed in last is offered again, and signed in by itself when it was not signed out
 * (EXTRA_LOGOUTED). Signing in goes on to the main screen.
 */
public class LoginActivity extends BaseActivity {
    /**
     * The preferences file holding the first-run flag and the relogin flag.
     */
    private static final String PREFS = "SHAREDPERENCES_NAME";
    private static final String KEY_FIRST_LOGIN = "SP_KEY_FIRSTLOGIN";
    /** Set by the screens that sign the user out to sign in again (another server, expired session). */
    private static final String KEY_NEED_RELOGIN = "NeedReLogin";
    private static final String KEY_COUNTRY = "keyCountryPolitical";
    /** Sent by XmInitMsgService when neither a kept country nor the phone's location gives a server. */
    private static final String ACTION_CHOOSE_COUNTRY = "GOTO_CHOISE_COUNTRY_ACTION";
    private static final String TAG_LOGIN_DIALOG = "login";
    /**
     * onActivityResult acts only on these two request codes.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_RESET_PSW = 2;

    private SharedPreferences prefs;
    /**
     * Stays null when onCreate took the first-run early return; onResume and onDestroy use that
     * null as their guard.
     */
    private TextView regionText;
    /** A sign-in waiting for the SDK to be set up: account and password. */
    private String[] pendingLogin;

    private final BroadcastReceiver chooseCountryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            chooseCountry();
        }
    };

    /**
     * Replays a parked sign-in once the SDK reports it is set up.
     */
    private final XmSysEvent.OnInitedListener initedListener = new XmSysEvent.OnInitedListener() {
        @Override
        public void onInited() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // pendingLogin is cleared before signIn, so a second onInited does not sign in
                    // twice. A destroyed screen drops the pending sign-in.
                    if (pendingLogin != null && !destroyed) {
                        String[] login = pendingLogin;
                        pendingLogin = null;
                        signIn(login[0], login[1]);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // A missing flag counts as the first run, so a fresh install goes to the guide. The return
        // skips the layout and all registrations below.
        if (prefs.getBoolean(KEY_FIRST_LOGIN, true)) {
            startActivity(new Intent(this, V2GuideActivity.class));
            finish();
            animateIn();
            return;
        }
        setContentView(R.layout.activity_login);
        regionText = (TextView) findViewById(R.id.tv_login_region);
        bindClickById(R.id.lay_login_region);
        bindClickById(R.id.btn_login_open);
        bindClickById(R.id.tv_login_register);
        CountryNameUtil.getInstance().init(getApplicationContext());
        registerLocalReceiver(chooseCountryReceiver, new IntentFilter(ACTION_CHOOSE_COUNTRY));
        // Registered before the automatic sign-in below, because loginWithPassword may park a
        // sign-in that only this listener replays.
        xmSystem.xmGetSysEventDistributor().registerOnInitedListener(initedListener);

        // Signed in again by itself: after "log in again" (NeedReLogin), or when the account was
        // left signed in rather than signed out.
        boolean logouted = getIntent().getBooleanExtra(AppConstants.EXTRA_LOGOUTED, false);
        boolean needReLogin = prefs.getBoolean(KEY_NEED_RELOGIN, false);
        // The relogin flag is cleared right after it is read, so it forces only one automatic
        // sign-in.
        prefs.edit().putBoolean(KEY_NEED_RELOGIN, false).commit();
        String[] saved = savedLogin();
        // needReLogin overrides logouted. Example: saved credentials present, needReLogin false,
        // logouted false and auto-login on leads to signing in. The same case with logouted true
        // shows the dialog instead.
        if (saved != null && (needReLogin || (!logouted && AccountInfoLoader.isAutoLogin(this)))) {
            showLoading();
            loginWithPassword(saved[0], saved[1]);
        } else {
            showLoginDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (regionText == null) {
            return;
        }
        String country = PrefsUtil.getString(this, KEY_COUNTRY);
        // An empty country shows a blank label rather than being looked up.
        regionText.setText(TextUtils.isEmpty(country) ? "" : CountryNameUtil.getInstance().getCountryName(country));
        // Called on every resume, so returning from the country picker or another screen sets the
        // SDK up with the current choice.
        initSdk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate, which happen only when regionText was set.
        if (regionText != null) {
            unregisterReceiver(chooseCountryReceiver);
            xmSystem.xmGetSysEventDistributor().unregisterOnInitedListener(initedListener);
        }
    }

    /**
     * Sets the SDK up with the server of the chosen country, or moves it there when it was set up
     * with another; nothing while no country is chosen.
     */
    private void initSdk() {
        String country = PrefsUtil.getString(this, KEY_COUNTRY);
        if (TextUtils.isEmpty(country)) {
            return;
        }
        if (!xmSystem.isInited()) {
            startService(new Intent(this, XmInitMsgService.class));
        } else if (!country.equalsIgnoreCase(xmSystem.xmGetUserLoginCountry())) {
            xmSystem.xmReLocateCountry(country, new OnXmListener<String>() {
                @Override
                public void onSuc(String serverCode) {
                    // The server code returned by the move is kept under this key through
                    // putString2.
                    putString2("keyServerCodeDev", serverCode);
                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                    dispatchError(errInfo.errId, errInfo.errCode);
                }
            });
        }
    }

    @Override
    protected void onPageAction(int actionId) {
        switch (actionId) {
            case R.id.lay_login_region:
                chooseCountry();
                break;
            case R.id.btn_login_open:
                showLoginDialog();
                break;
            case R.id.tv_login_register:
                registerAlarmReceiver();
                break;
            default:
                break;
        }
    }

    private void chooseCountry() {
        // The callback calls initSdk whatever the result. If a country was chosen, a parked
        // sign-in proceeds once the SDK reports it is set up. If the picker was left without one,
        // initSdk returns and pendingLogin stays parked.
        ActivityLauncher.startCountryChoice(this, new CountryChoiceArgs(true), new ActivityResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                initSdk();
            }
        });
    }

    private void showLoginDialog() {
        // A dialog must not be added to a destroyed activity, which async callbacks can reach.
        if (destroyed) {
            return;
        }
        // The dialog that asked may still be on its way out (a field refused at once).
        getSupportFragmentManager().executePendingTransactions();
        // The tag check keeps at most one login dialog on screen.
        if (getSupportFragmentManager().findFragmentByTag(TAG_LOGIN_DIALOG) != null) {
            return;
        }
        LoginFragment fragment = new LoginFragment();
        fragment.setLayoutAndGravity(R.layout.fragment_login, Gravity.CENTER);
        // commitAllowingStateLoss, because this runs from async callbacks that can arrive after
        // the state was saved, when commit would throw.
        getSupportFragmentManager().beginTransaction().add(fragment, TAG_LOGIN_DIALOG).commitAllowingStateLoss();
    }

    /** The account signed in last and its kept password, or null when there is no password kept. */
    private String[] savedLogin() {
        AccountInfo last = AccountInfoLoader.loadLastAccount(this);
        // Only type 0 accounts have a password kept here; onSignedIn saves accounts with that same
        // type.
        if (last == null || last.type != 0) {
            return null;
        }
        // The password comes from the account DAO, which onSignedIn updates after each successful
        // sign-in.
        DbXmAccount account = DaoProvider.getAccountDao(this).queryByName(last.account);
        if (account == null || TextUtils.isEmpty(account.getPassword())) {
            return null;
        }
        return new String[]{last.account, account.getPassword()};
    }

    /** Signs in (the loading dialog is showing); without a server yet the sign-in waits for the SDK. */
    public void loginWithPassword(String account, String password) {
        // A null account becomes "" and fails with the enter-account message. The password is not
        // trimmed.
        account = account == null ? "" : account.trim();
        if (TextUtils.isEmpty(account)) {
            failed(R.string.login_enter_account);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            failed(R.string.pwd_null);
            return;
        }
        if (!xmSystem.isInited()) {
            // A later call overwrites an earlier parked sign-in, so only the newest credentials
            // are replayed.
            pendingLogin = new String[]{account, password};
            if (TextUtils.isEmpty(PrefsUtil.getString(this, KEY_COUNTRY))) {
                // With no country chosen the loading dialog is dismissed and the picker opens,
                // since no server can be set up yet.
                dismissLoadingDialog();
                chooseCountry();
            } else {
                initSdk();
            }
            return;
        }
        signIn(account, password);
    }

    private void signIn(final String account, final String password) {
        AppLog.log("LoginActivity sign in");
        try {
            // xmLogin may throw at once for account, network or server problems, which the catches
            // map to messages. Its callbacks are posted to handler before they touch the screen.
            xmSystem.xmLogin(account, password, new OnXmListener<XmAccount>() {
                @Override
                public void onSuc(final XmAccount result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSignedIn(account, password);
                        }
                    });
                }

                @Override
                public void onErr(final XmErrInfo errInfo) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog is dismissed before the destroyed check, so it is
                            // not left showing.
                            dismissLoadingDialog();
                            if (!destroyed) {
                                dispatchError(errInfo.errId, errInfo.errCode);
                                showLoginDialog();
                            }
                        }
                    });
                }
            });
        } catch (XmLoginAccountException e) {
            failed(R.string.login_enter_account);
        } catch (XmLoginNetworkException e) {
            failed(R.string.your_phone_have_no_net);
        } catch (XmLoginServerException e) {
            failed(R.string.login_server_connecting);
        }
    }

    private void failed(int message) {
        dismissLoadingDialog();
        ToastUtil.show(this, message);
        // After the login dialog that asked has gone.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoginDialog();
            }
        });
    }

    /** Keeps the account (offered and signed in again next time) and goes on to the main screen. */
    private void onSignedIn(String account, String password) {
        // The account is saved before the destroyed check, so it is remembered even if the screen
        // is already gone.
        dismissLoadingDialog();
        AccountInfoLoader.save(this, account, 0);
        // With auto-login on, the next onCreate without EXTRA_LOGOUTED signs in by itself using
        // savedLogin.
        AccountInfoLoader.setAutoLogin(this, true);
        DaoProvider.getAccountDao(this).updateAccount(new DbXmAccount(account, password));
        if (destroyed) {
            return;
        }
        startActivity(new Intent(this, V2MainActivity.class));
        // finish keeps Back from returning to the sign-in screen.
        finish();
        animateIn();
    }

    /** The forgotten-password tap of the login dialog: resetting it with a verification code. */
    public void cancelLoading() {
        Intent intent = new Intent(this, RegResetPswActivity.class);
        // Tag 1 opens RegResetPswActivity in reset mode.
        intent.putExtra("tag", 1);
        startActivityForResult(intent, REQUEST_RESET_PSW);
        animateIn();
    }

    /** The sign-up tap of the login dialog and of this screen. */
    public void registerAlarmReceiver() {
        startActivityForResult(new Intent(this, CustomRegisterActivity.class), REQUEST_REGISTER);
        animateIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_REGISTER && requestCode != REQUEST_RESET_PSW) {
            return;
        }
        // An account signed up with a code comes back with its name and password: it signs in.
        String account = data == null ? null : data.getStringExtra("INTENT_KEY_STRING");
        String password = data == null ? null : data.getStringExtra("INTENT_KEY_REGISTER_SUC_PASSWORD");
        // Only result 101 with both strings present signs in. Any other outcome, including 102 or
        // a cancelled screen, reopens the login dialog.
        if (resultCode == 101 && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            showLoading();
            loginWithPassword(account, password);
        } else {
            showLoginDialog();
        }
    }

}
