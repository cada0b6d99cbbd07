/*
 * Runs the app settings screen: it shows the account, region and a server-driven shop marker, and
 * routes each setting entry to its activity or background task. initDataEvent observes three
 * caches: the region code is turned into a country name, the account name is copied to its label,
 * and the server info act value controls the shop marker's visibility and size. onInitView lays
 * out the settings entries with ViewListBuilder under ids generated by the nested VH helper, then
 * calls VH.build to map those ids to the rendered views. initViewEvent attaches listeners through
 * that map, so onInitView must run first or those entries get no listener. Logout, password change
 * and cache clearing run on a background thread behind a progress dialog.
 */
package com.pw.app.ipcpro.presenter.main.appsetting;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.device.UserLogout;
import app.cache.client.ClientInfoCache;
import app.bind.country.CountryList;
import app.cache.info.ClientStateCache;
import app.cache.info.ServerInfoCache;
import app.model.item.CellConfig;
import app.model.setting.TextSetting;
import app.ui.dialog.ProgressDialog;
import app.file.StoragePaths;
import app.audio.capture.ToastUtil;
import app.list.adapter.ViewListBuilder;
import app.navigation.ActivityNavigator;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;
import app.display.Density;
import app.resources2.ResourceUtils;
import app.files.FileUtils2;
import lib.log.core.Logger;

import com.pw.app.ipcpro.component.account.ActivityDeleteAccount;
import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.app.ipcpro.component.account.ActivityModifyPassword;
import com.pw.app.ipcpro.component.common.adapter.AdapterDynamicItem;
import com.pw.app.ipcpro.component.common.feedback.ActivityFeedback;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingAbout;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingAlexa;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingHelp;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingMall;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingMallFeedBack;
import com.pw.app.ipcpro.component.main.appsetting.ActivityMediaAdvanced;
import com.pw.app.ipcpro.component.main.appsetting.album.ActivityAppSettingAlbum;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.presenter.common.feedback.PresenterFeedback;
import com.pw.app.ipcpro.viewholder.VhAppSetting;
import com.pw.app.ipcpro.viewmodel.main.appsetting.VmAppSetting;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModelServerInfo;
import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class PresenterAppSetting extends PresenterAndroidBase {

    @Override
    public void initDataEvent(LifecycleOwner viewLifecycleOwner) {

        // The setting's text holds a country code, which CountryList converts to the display name
        // shown for the region.
        ClientStateCache.getInstance().observe(viewLifecycleOwner, new Observer<TextSetting>() {
            @Override
            public void onChanged(TextSetting setting) {
                if (setting == null) {
                    return;
                }

                String origin = setting.getText();
                String name = CountryList.getInstance().getNameByCode(origin);
                vh.vRegion.setText(name);

            }
        });

        ClientInfoCache.getInstance().clientInfoHolder.observe(viewLifecycleOwner, new Observer<PwModClientInfo>() {
            @Override
            public void onChanged(PwModClientInfo result) {
                if (result == null) {
                    return;
                }
                String accountName = result.getAccount();

                vh.vAccountName.setText(accountName);
            }
        });

        ServerInfoCache.getInstance().currentInfo.observe(viewLifecycleOwner, new NonNullObserver<PwModelServerInfo>() {
            @Override
            public void onChangeWithCheck(PwModelServerInfo info) {
                // Acts 1 and 2 show the marker. Any other act uses INVISIBLE, which keeps the
                // marker's layout space.
                int act = info.getAct();
                if (act == 1 || act == 2) {
                    vh.vServerInfo.setVisibility(View.VISIBLE);
                } else {
                    vh.vServerInfo.setVisibility(View.INVISIBLE);
                }

                DisplayMetrics metrics = Density.getMetrics(mFragmentActivity);
                // Density scaling turns dp into pixels and truncates. At density 2.0, 8 gives 16
                // px and 12 gives 24 px.
                int marginPiexl = (int) (8 * metrics.density);
                int textMarginPixel = (int) (12 * metrics.density);

                // Act 2 shows the server's detail text in a wrap-width, 12dp-high view. Act 1
                // shrinks the same view to an 8dp square without setting text. Both branches
                // require the view's parent to use RelativeLayout params, or the cast fails.
                if (act == 2) {
                    vh.vServerInfo.setText(info.getDetail());
                    ViewGroup.LayoutParams lp = vh.vServerInfo.getLayoutParams();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.height = textMarginPixel;
                    vh.vServerInfo.setLayoutParams(params);

                } else if (act == 1) {
                    ViewGroup.LayoutParams lp = vh.vServerInfo.getLayoutParams();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                    params.width = marginPiexl;
                    params.height = marginPiexl;
                    vh.vServerInfo.setLayoutParams(params);

                }


            }
        });
    }

    @Override
    public void initViewEvent() {

        vh.vAlbum.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                ActivityNavigator.startActivity(mFragmentActivity, ActivityAppSettingAlbum.class);
            }
        });

        vh.vOrder.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                // The server URL is used only while act is 1 or 2. Otherwise the mall page
                // receives an empty string rather than null.
                PwModelServerInfo info = ServerInfoCache.getInstance().currentInfo.getValue();
                String src = null;
                if (info != null) {
                    if (info.getAct() == 1 || info.getAct() == 2) {
                        src = info.getUrl();
                    }
                }

                if (src == null) {
                    src = "";
                }

                Logger.info("mall activity url=%s", src);


                Intent intent = new Intent(mFragmentActivity, ActivityAppSettingMall.class);
                intent.putExtra("pageSign", 0);
                intent.putExtra("page_url", src);
                mFragmentActivity.startActivity(intent);

                // resign
                if (info != null) {
                    // Setting act to 0 and re-posting the same object makes the observer above
                    // hide the marker, so it disappears once the page has been opened.
                    info.setAct(0);
                    ServerInfoCache.getInstance().currentInfo.setValue(info);
                }


            }
        });

        // media

        vhDynamic.setViewOnClickEvent(vhDynamic.idItemMediaAdvance, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityMediaAdvanced.class);
            }
        });

        vhDynamic.setViewOnClickEvent(vhDynamic.idItemChangePsw, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                // The hosting activity must implement ActivityResultHost for this cast. Only
                // result code 1 from the password screen triggers the forced logout.
                ActivityNavigator.startActivityForResultClass((ActivityResultHost) mFragmentActivity, ActivityModifyPassword.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == 1) {
                            ProgressDialog.getInstance().show(mFragmentActivity);

                            // The logout runs on a background thread. Afterwards the login screen
                            // is started with a cleared task, so the user cannot navigate back
                            // into the signed-in screens.
                            ThreadExeUtil.execGlobal("ChangePsw", new Runnable() {
                                @Override
                                public void run() {
                                    UserLogout.logout(mFragmentActivity);
                                    ProgressDialog.getInstance().close();
                                    ActivityNavigator.startActivityClearTask(mFragmentActivity, ActivityLogin.class);
                                }
                            });
                        }
                    }
                });
            }
        });


        vhDynamic.setViewOnClickEvent(vhDynamic.idItemDelAccount, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityDeleteAccount.class);

            }
        });

        vhDynamic.setViewOnClickEvent(vhDynamic.idItemClearCache, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ProgressDialog.getInstance().show(mFragmentActivity);

                ThreadExeUtil.execGlobal("ClearCache", new Runnable() {
                    @Override
                    public void run() {

                        // Both thumbnail folders are per account, so the current account name is
                        // needed to locate them. Without client info nothing is deleted, but the
                        // success toast is still shown.
                        PwModClientInfo info = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                        if (info != null) {
                            String account = info.getAccount();
                            // remove cache folder
                            String thumbDir = StoragePaths.deviceThumbnailDirPath(mFragmentActivity, account);
                            FileUtils2.deleteRecursively(thumbDir);

                            String alarmDir = StoragePaths.alarmThumbnailDirPath(mFragmentActivity, account);
                            FileUtils2.deleteRecursively(alarmDir);
                        }


                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);

                        ProgressDialog.getInstance().close();
                    }
                });

            }
        });

        vhDynamic.setViewOnClickEvent(vhDynamic.idItemFeedback, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // A boolean resource chooses the feedback flow. When it is false, the generic
                // feedback activity opens with PresenterFeedback.key set to true.
                boolean useMall = ResourceUtils.getBool(mFragmentActivity, R.bool.use_mall_feedback);
                if (useMall) {
                    ActivityNavigator.startActivity(mFragmentActivity, ActivityAppSettingMallFeedBack.class);

                } else {
                    Intent intentFeedback = new Intent(mFragmentActivity, ActivityFeedback.class);
                    intentFeedback.putExtra(PresenterFeedback.key, true);
                    mFragmentActivity.startActivity(intentFeedback);
                }

            }
        });

        vhDynamic.setViewOnClickEvent(vhDynamic.idItemVoiceAccess, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityAppSettingAlexa.class);
            }
        });

        vhDynamic.setViewOnClickEvent(vhDynamic.idItemManual, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {

                ActivityNavigator.startActivity(mFragmentActivity, ActivityAppSettingHelp.class);
            }
        });

        vhDynamic.setViewOnClickEvent(vhDynamic.idItemAbout, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityAppSettingAbout.class);
            }
        });

        vh.vLogout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ProgressDialog.getInstance().show(mFragmentActivity);

                ThreadExeUtil.execGlobal("Logout", new Runnable() {
                    @Override
                    public void run() {
                        // logout

                        UserLogout.logout(mFragmentActivity);
                        ProgressDialog.getInstance().close();
                        // The activity is finished only after logout has completed on the worker
                        // thread.
                        mFragmentActivity.finish();
                    }

                });


            }
        });
    }


    // Views

    VhAppSetting vh;

    // Models
    VmAppSetting vm;

    /**
     * Holds the ids used both to build the settings entries and to attach their click listeners.
     * The ids are generated when the presenter is constructed, before onInitView renders anything.
     */
    VH vhDynamic = new VH();

    /**
     * Each field takes an id from View.generateViewId, so these entries cannot clash with ids from
     * layout resources. The map links each id to its rendered view once build has run.
     */
    private static class VH {
        public int idItemMediaAdvance = View.generateViewId();
        public int idItemChangePsw = View.generateViewId();
        public int idItemDelAccount = View.generateViewId();
        public int idItemClearCache = View.generateViewId();
        public int idItemFeedback = View.generateViewId();
        public int idItemVoiceAccess = View.generateViewId();
        public int idItemManual = View.generateViewId();
        public int idItemAbout = View.generateViewId();


        private Map<Integer, View> mapVh;

        public VH() {
            mapVh = new HashMap<>();
        }

        /**
         * Must be called after the builder has rendered into rootView. An id that was never
         * rendered, such as the voice access entry when Alexa support is off, is stored with a
         * null view.
         */
        public void build(View rootView) {
            mapVh.put(idItemMediaAdvance, rootView.findViewById(idItemMediaAdvance));
            mapVh.put(idItemChangePsw, rootView.findViewById(idItemChangePsw));
            mapVh.put(idItemDelAccount, rootView.findViewById(idItemDelAccount));
            mapVh.put(idItemClearCache, rootView.findViewById(idItemClearCache));
            mapVh.put(idItemFeedback, rootView.findViewById(idItemFeedback));
            mapVh.put(idItemVoiceAccess, rootView.findViewById(idItemVoiceAccess));
            mapVh.put(idItemManual, rootView.findViewById(idItemManual));
            mapVh.put(idItemAbout, rootView.findViewById(idItemAbout));
        }

        /**
         * Ids with no stored view, or stored as null, are skipped silently, so a missing entry
         * leaves nothing clickable instead of throwing.
         */
        public void setViewOnClickEvent(int id, View.OnClickListener listener) {
            View item = mapVh.get(id);
            if (item != null) {
                item.setOnClickListener(listener);
            }
        }


    }

    @Override
    public void onInitView() {
        super.onInitView();

        int round = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        // cards
        ViewCornerUtils.setRadius(vh.vClipCard, round);

        // logout

        ViewCornerUtils.setRadius(vh.vClipLogout, round);

        // The cloud plan flag shows or hides the order entry together with its separator, so no
        // stray divider remains.
        boolean use = ResourceUtils.getBool(mFragmentActivity, R.bool.use_cloud_plan);
        if (use) {
            vh.vSepAlbumPlans.setVisibility(View.VISIBLE);
            vh.vOrder.setVisibility(View.VISIBLE);
        } else {
            vh.vSepAlbumPlans.setVisibility(View.GONE);
            vh.vOrder.setVisibility(View.GONE);
        }

        // app settings
        ViewListBuilder builder = new ViewListBuilder();


        // media advance
        CellConfig media = new CellConfig();
        media.setPosition(10000);
        media.setIconRes(R.drawable.vector_media_setting);
        media.setSubtitle(mFragmentActivity.getString(R.string.str_media_advance));

        // Each addRow starts a new group. The entries end up in three groups: media; change
        // password, delete account and clear cache; then feedback, optional voice access, help and
        // about.
        builder.addRow();
        builder.addItem(media, vhDynamic.idItemMediaAdvance);


        // change psw
        builder.addRow();
        CellConfig changePsw = new CellConfig();
        changePsw.setPosition(10000);

        changePsw.setIconRes(R.drawable.vector_change_psw);
        changePsw.setSubtitle(mFragmentActivity.getString(R.string.str_modify_password));

        builder.addItem(changePsw, vhDynamic.idItemChangePsw);

        // del account
        CellConfig delAccount = new CellConfig();
        delAccount.setPosition(10000);

        delAccount.setIconRes(R.drawable.vector_delete_account);
        delAccount.setSubtitle(mFragmentActivity.getString(R.string.str_delete_account));

        builder.addItem(delAccount, vhDynamic.idItemDelAccount);


        // clear cache
        CellConfig clearCache = new CellConfig();
        clearCache.setPosition(10000);

        clearCache.setIconRes(R.drawable.vector_clear_cache);
        clearCache.setSubtitle(mFragmentActivity.getString(R.string.str_clear_cache));

        builder.addItem(clearCache, vhDynamic.idItemClearCache);

        builder.addRow();


        // feedback
        CellConfig feedback = new CellConfig();
        feedback.setPosition(10000);

        feedback.setIconRes(R.drawable.vector_feedback);
        feedback.setSubtitle(mFragmentActivity.getString(R.string.str_feedback));

        builder.addItem(feedback, vhDynamic.idItemFeedback);

        // support alexa
        if (ResourceUtils.getBool(mFragmentActivity, R.bool.is_support_alexa)) {
            // voice access
            CellConfig voiceAccess = new CellConfig();
            voiceAccess.setPosition(10000);

            voiceAccess.setIconRes(R.drawable.vector_voice_access);
            voiceAccess.setSubtitle(mFragmentActivity.getString(R.string.str_voice_access_alexa));

            builder.addItem(voiceAccess, vhDynamic.idItemVoiceAccess);
        }

        // manual
        CellConfig manual = new CellConfig();
        manual.setPosition(10000);

        manual.setIconRes(R.drawable.vector_help);
        manual.setSubtitle(mFragmentActivity.getString(R.string.str_help));

        builder.addItem(manual, vhDynamic.idItemManual);

        // about
        CellConfig about = new CellConfig();
        about.setPosition(10000);

        about.setIconRes(R.drawable.vector_about);
        about.setSubtitle(mFragmentActivity.getString(R.string.str_about));

        builder.addItem(about, vhDynamic.idItemAbout);


        // The generator has to be set before render turns the entries into views inside
        // vAppSettingsLine.
        builder.setGenerator(new AdapterDynamicItem(mFragmentActivity));
        builder.render(vh.vAppSettingsLine);


        // The map is built only after rendering, because findViewById can find the generated ids
        // only once the views exist.
        vhDynamic.build(vh.vAppSettingsLine);


    }
}
