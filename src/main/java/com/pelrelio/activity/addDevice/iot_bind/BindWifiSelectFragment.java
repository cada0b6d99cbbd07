/*
 * Lets the user confirm the Wi-Fi name, password and region before a device is bound, then writes
 * them into the host's shared bind info and moves the host to its next step. When the view is
 * created it checks the session and starts listening for connectivity changes; each Wi-Fi
 * connection fills in the network name and any saved password. Choosing a region maps it to a
 * server code. If that code differs from the current one, or the session check asks for
 * relocation, a dialog sets a re-login flag and relocates the account, finishing the host on
 * success. The serverCode field links these paths: a region choice updates it, and startBind
 * copies it into the bind info's domain.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.navigation.ActivityNavigator;
import com.pelrelio.activity.launch.args.CountryChoiceArgs;
import com.pelrelio.activity.addDevice.AddDeviceBindHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.wifi.WifiPasswordStore;
import com.pelrelio.logic.bind.DeviceRegisterListener;
import com.pelrelio.logic.bind.DeviceRegistry;
import com.pelrelio.logic.session.SessionChecker;
import com.pelrelio.logic.session.SessionListener;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myutil.InputUtil;
import com.pelrelio.myutil.country.CountryNameUtil;
import com.pelrelio.myutil.prefs.PrefsUtil;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.network.ConnectivityWatcher;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.editview.PasswordText;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The host activity must implement both AddDeviceBindHost and AddDeviceHost. The activity, handler
 * and xmSystem members used throughout are inherited from BaseFragment.
 */
public class BindWifiSelectFragment extends BaseFragment {
    //-- c.inner class
    private static class ViewHolder {
        private LinearLayout layout;
        private PasswordText password;
        private ImageView showPassword;
        private TextView wifiName;
        private TextView changeWifi;
        private TextView region;
        private TextView changeRegion;
        private Button cancel;
        private Button ok;

        public void bindViews(View convertView) {
            layout = convertView.findViewById(R.id.vAll);
            password = convertView.findViewById(R.id.vPassword);
            showPassword = convertView.findViewById(R.id.vShowPassword);
            wifiName = convertView.findViewById(R.id.vWifiName);
            changeWifi = convertView.findViewById(R.id.vChangeWifi);
            region = convertView.findViewById(R.id.vRegion);
            changeRegion = convertView.findViewById(R.id.vChangeRegion);
            cancel = convertView.findViewById(R.id.vCancel);
            ok = convertView.findViewById(R.id.vOk);
        }
    }

    //-- e.normal member
    ViewHolder views;
    /**
     * Starts as the bind info's domain and is replaced whenever a region choice resolves to a new
     * server code; startBind later writes it back as the domain.
     */
    String serverCode;
    AddDeviceBindHost addDeviceHost;
    /**
     * Used only by the Wi-Fi receiver to read the current network name.
     */
    AppConfig loader;
    AddDeviceHost wifiHost;

    //-- f.function
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts target the same activity; if either interface is missing, the exception
            // is only printed and the fields after the failing cast stay null.
            addDeviceHost = (AddDeviceBindHost) activity;
            wifiHost = (AddDeviceHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iot_bind_wifi_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because initWifiInfo and bindClickListeners both dereference the
        // holder's fields.
        views = new ViewHolder();
        views.bindViews(view);
        initWifiInfo();
        bindClickListeners();
        // Created before the receiver is registered at the end of this method, since the
        // receiver's posted task reads loader.
        loader = new AppConfig(activity);

        // CountryNameUtil is initialised before the toCountryName call below and the later
        // name/code conversions.
        CountryNameUtil.getInstance().init(getActivity().getApplicationContext());
        this.serverCode = addDeviceHost.getBindInfo().domain;
        // The region label starts from the account's login country, converted from a code to a
        // display name.
        final String political = xmSystem.xmGetUserLoginCountry();
        views.region.setText(CountryNameUtil.getInstance().toCountryName(political));
        // The loading indicator stays up until one of the three session callbacks dismisses it.
        activity.showLoading();
        SessionChecker.check(getContext(), new SessionListener() {
            @Override
            public void onSessionValid() {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onRelocateNeeded(String newServerCode) {
                // Loading is dismissed before the blocking relocation dialog is shown.
                activity.dismissLoadingDialog();
                showRelocateDialog();
            }

            @Override
            public void onSessionError(String errMsg) {
                activity.dismissLoadingDialog();
            }
        });
        // Registered last, so the views and loader it touches already exist; onDestroy unregisters
        // it.
        ConnectivityWatcher.register(getContext().getApplicationContext(), wifiReceiver);
    }

    private void initWifiInfo() {
        views.password.setPswVisible(true);
        // The card is 80% of the screen width, cut to an int: on a 1080 px wide screen the width
        // is 864 px, and the height wraps its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        views.layout.setLayoutParams(params);
    }

    private void bindClickListeners() {
        views.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        views.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so leading and trailing spaces in the entered password
                // are dropped before binding.
                final String ssid = views.wifiName.getText().toString().trim();
                final String password = views.password.getText().toString().trim();
                // A public IP is required only when the host binds a camera by smart config.
                boolean requirePublicIP = addDeviceHost.isIpcType() && addDeviceHost.isSmartConfigMode();
                // startBind is reached only when the registry reports registration through
                // onRegister, so the trimmed values are captured as finals for that callback.
                DeviceRegistry.bindDevice(getContext(), ssid, password, requirePublicIP, new DeviceRegisterListener() {
                    @Override
                    public void onRegister() {
                        startBind(ssid, password);
                    }
                });
            }
        });
        views.changeWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.hideInput(getActivity());
                activity.animateIn();
            }
        });
        views.showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips visibility. A visible password becomes hidden and shows the unshowpsw
                // icon; a hidden one becomes visible with the showpsw icon.
                final boolean isShowPassword = views.password.getPswVisible();
                if (isShowPassword) {
                    views.showPassword.setImageResource(R.drawable.unshowpsw);
                    views.password.setPswVisible(false);
                } else if (!isShowPassword) {
                    views.showPassword.setImageResource(R.drawable.showpsw);
                    views.password.setPswVisible(true);
                }
            }
        });
        views.changeRegion.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      CountryChoiceArgs args = new CountryChoiceArgs(false);
                                                      ActivityLauncher.startForResult(activity, args, new BaseActivity.ActivityResultCallback() {
                                                          @Override
                                                          public void onResult(int requestCode, int resultCode, Intent data) {
                                                              // Only result code 101 is handled. Its "countryCode"
                                                              // extra is turned into a display name before taking
                                                              // the same path as onActivityResult.
                                                              if (resultCode == 101) {
                                                                  String countryname = CountryNameUtil.getInstance().toCountryName(data.getStringExtra("countryCode"));
                                                                  onCountrySelected(countryname);
                                                              }
                                                          }
                                                      });
                                                  }
                                              }

        );


    }

    /**
     * Fills the host's shared bind info from the current connection and the given credentials,
     * then advances the host. The bind info is mutated in place, not copied.
     */
    public void startBind(String ssid, String password) {
        Context context = getContext().getApplicationContext();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Without a Wi-Fi service the method returns silently and the host is not advanced.
        if (null == wm) {
            return;
        }
        WifiInfo wi = wm.getConnectionInfo();
        DhcpInfo di = wm.getDhcpInfo();
        Locale locale = context.getResources().getConfiguration().locale;
        XmBindInfo bi = addDeviceHost.getBindInfo();
        bi.ssid = ssid;
        bi.bssid = wi.getBSSID();
        bi.password = password;
        // The gateway comes from DHCP as the int form that DhcpInfo stores.
        bi.gateWayIp = di.gateway;
        bi.language = locale.getLanguage();
        // getRawOffset is in milliseconds and excludes daylight saving; UTC+8 gives 28800000 /
        // 1000 = 28800 seconds.
        bi.timezoneOffset = TimeZone.getDefault().getRawOffset() / 1000;
        // A null or empty server code falls back to the fixed code "sh"; otherwise the code chosen
        // through the region flow wins.
        if (null != this.serverCode && !this.serverCode.isEmpty()) {
            bi.domain = this.serverCode;
        } else {
            bi.domain = "sh";
        }
        InputUtil.hideKeyboard(views.password);
        // The next step runs only after every bind field above has been set.
        wifiHost.nextStep();
    }

    /**
     * Refreshes the Wi-Fi name and password fields when a connectivity broadcast reports Wi-Fi as
     * connected.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo mNetworkInfo = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Disconnections and other network types leave the fields unchanged.
                if (mNetworkInfo.isConnected()) {

                    // The view updates are posted through the handler rather than run inside
                    // onReceive.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final String ssid = loader.getWifiSsid();
                            views.wifiName.setText(ssid);
                            String new_WifiPassword = WifiPasswordStore.getPassword(context, ssid);
                            // A stored password for this network is filled in; a null or empty one
                            // clears the field, so a password from a previous network is not kept.
                            if (null != new_WifiPassword && !new_WifiPassword.isEmpty()) {
                                views.password.setText(new_WifiPassword);
                            } else {
                                views.password.setText("");
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Builds the relocation dialog via the handler. It cannot be cancelled and offers only
     * re-login, so the user stays here until relocation succeeds.
     */
    private void showRelocateDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setCancelable(false);
                dialog.setMessage(R.string.add_relocate_tip).setButton(R.string.login_again, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Sets a re-login flag in private preferences; commit writes it
                        // synchronously before relocation starts.
                        SharedPreferences sp = getActivity().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE);
                        sp.edit().putBoolean("NeedReLogin", true).commit();
                        reLocateCountry();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Relocates to the saved political country rather than a newly chosen one.
     */
    private void reLocateCountry() {
        activity.showLoading();
        String country = PrefsUtil.getString(getContext(), "keyCountryPolitical");
        xmSystem.xmReLocateCountry(country, new OnXmListener() {
            @Override
            public void onSuc(Object o) {
                saveAndFinish((String)o);
            }

            @Override
            public void onErr(final XmErrInfo info) {
                Logger.debug("Reloc", "===XmErrInfo=======" + info.toString());
                // dispatchError gets the first chance to handle the error; the generic toast shows
                // only when it reports the error unhandled.
                if (!activity.dispatchError(info.errId, info.errCode)) {
                    ToastUtil.show(activity, R.string.operate_err);
                }
                activity.dismissLoadingDialog();
                // After a failure the relocation dialog is shown again, which repeats the loop
                // until relocation succeeds.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRelocateDialog();
                    }
                });
                AppLog.info("add process:xmReLocateCountry err discribe:{} errCode:{} errId:{}", info.discribe, info.errCode, info.errId);
            }

            // Stores the returned server code under "keyServerCodeDev" and finishes without
            // setting a result code, unlike sysRelocate.
            public void saveAndFinish(String serverCode) {
                Logger.debug("Reloc", "===onSuc=======");
                activity.putString2("keyServerCodeDev", serverCode);
                activity.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("activity", "setwifi onActivityResult " + requestCode + " " + resultCode);
        // Accepts only request 100 with result 101, reading a ready-made "countryname" extra
        // instead of a code.
        if (requestCode == 100 && resultCode == 101) {
            String countryname = data.getStringExtra("countryname");
            onCountrySelected(countryname);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 重新选择国家
    public void onCountrySelected(final String countryname) {
        // The label is updated through the handler, while changeLocation starts at once on the
        // calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                views.region.setText(countryname);
            }
        });
        changeLocation(countryname, false);
    }

    /**
     * Converts the display name back to a country code and asks xmSystem for its server code. The
     * name is kept for the re-login dialog.
     */
    private void changeLocation(final String countryName, final boolean fixed) {
        final String target = CountryNameUtil.getInstance().toCountryCode(countryName);
        activity.showLoading();
        Logger.debug("Reloc", "===changeLocTogetServerCode=======");
        xmSystem.xmParseCountryCodeToServerCode(activity, target, new OnXmListener() {
            @Override
            public void onSuc(Object serverCode) {
                onServerCodeReady((String) serverCode);
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                // With fixed false, as onCountrySelected passes, the error is only logged; with
                // true it is also dispatched to the activity.
                if (fixed) {
                    activity.dispatchError(xmErrInfo.errId,xmErrInfo.errCode);
                    AppLog.info("add process:beginParseCountryCode err failafter");
                }else {
                    AppLog.info("add process:beginParseCountryCode err failbefore");
                }
                activity.dismissLoadingDialog();
            }

            public void onServerCodeReady(String serverCode) {
                // 保存国家对应的服务器code
                BindWifiSelectFragment.this.serverCode = (serverCode);
                // A code equal to the current server code needs nothing more; any other code asks
                // the user to log in again on the new server.
                if (!serverCode.equals(xmSystem.xmGetServerCode())) {
                    Logger.debug("Reloc", "===showMustReLoginDialog=======");
                    showMustReLoginDialog(countryName);
                }
                activity.dismissLoadingDialog();
            }
        });
    }

    /**
     * Offers either re-login on the new server or a cancel that restores the saved region and its
     * server code.
     */
    public void showMustReLoginDialog(final String political) {
        Logger.info("AddDeviceUserTip", "showMustReLoginDialog switchServer");
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setCancelable(false);
                dialog.setMessage(R.string.add_relocate_tip).setButton(R.string.login_again, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SharedPreferences sp = getActivity().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE);
                        sp.edit().putBoolean("NeedReLogin", true).commit();
                        // The dialog holds a display name, so it is converted back to a code
                        // before relocation.
                        String country = CountryNameUtil.getInstance().toCountryCode(political);
                        sysRelocate(country);
                    }
                }).setButton(R.string.cancel, new DialogCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancel restores the label from the saved political country and reloads
                        // serverCode from the preference key built by appending that country to
                        // "keycountry2servecode".
                        String country = PrefsUtil.getString(getContext(), "keyCountryPolitical");
                        views.region.setText(CountryNameUtil.getInstance().toCountryName(country));
                        BindWifiSelectFragment.this.serverCode = (PrefsUtil.getString(getContext(), "keycountry2servecode" + country));
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Relocates to the chosen country. On success it saves the new server code and ends the host
     * with result 2.
     */
    private void sysRelocate(final String country) {
        activity.showLoading();
        Logger.debug("Reloc", "===sysRelocate======="+country);
        // A false return means the request did not start, so loading is dismissed at once because
        // no callback will do it.
        if(!xmSystem.xmReLocateCountry(country, new OnXmListener() {
            @Override
            public void onSuc(Object o) {
                saveAndFinish((String)o);
            }

            @Override
            public void onErr(XmErrInfo info) {
                Logger.debug("Reloc", "===onErr(======="+info.toString());
                if (!activity.dispatchError(info.errId,info.errCode)) {
                    ToastUtil.show(activity, R.string.operate_err);
                }
                activity.dismissLoadingDialog();
            }

            public void saveAndFinish(String serverCode) {
                activity.putString2("keyServerCodeDev", serverCode);
                // Result 2 tells the caller that the account moved to another server.
                activity.setResult(2);
                activity.finish();
            }
        })){
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onViewCreated, through the application context,
        // before the base teardown.
        getContext().getApplicationContext().unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    @Override
    protected void onIdle() {

    }
}
