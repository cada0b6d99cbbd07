package com.pelrelio.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.CountryChoiceArgs;
import com.pelrelio.activity.login.ResetPswHaveLoginActivity;
import com.pelrelio.activity.more.ActivityAbout;
import com.pelrelio.activity.more.ActivityAppSetting;
import com.pelrelio.activity.more.ActivityManual;
import com.pelrelio.activity.more.ActivityProblemFeedback;
import com.pelrelio.activity.more.BuyCloudListActivity;
import com.pelrelio.activity.more.DeleteAccountActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.base.FeatureFlags;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.AccountInfo;
import com.pelrelio.model.DeviceItem;
import com.nordaren.utils.BitmapUtils;
import com.pelrelio.myutil.account.info.AccountInfoLoader;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.myutil.image.BitmapTransformer;
import com.pelrelio.myutil.image.ImageLoader;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.tencent.android.tpush.XGPushManager;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmParamPushToken;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.thread.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2UserCenterFragment extends BaseFragment {
    @ViewInject(R.id.v2_tv_title)
    private TextView titleView;
    private LinearLayout appSettingLayout;
    private LinearLayout aboutLayout;
    private LinearLayout modifyPswLayout;
    private LinearLayout chooseCountryLayout;
    private LinearLayout voiceAccessLayout;
    private LinearLayout purchaseLayout;
    private DeviceMonitor deviceMonitor;

    private ArrayList<CameraItem> cameraItems;
    private ConfirmDialog confirmDialog;

    Handler handler = new WeakHandler<V2UserCenterFragment>(this) {
        @Override
        public void handleMessage(V2UserCenterFragment t, Message msg) {
            super.handleMessage(t, msg);
        }
    };

    class CameraItem {
        String name;
        int cameraId;
        boolean online;

        public void setName(String name) {
            this.name = name;
        }

        public void setCameraId(int cameraId) {
            this.cameraId = cameraId;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }
    }

    private static class ViewHolder {
        private FrameLayout deleteLayout;
        private AutoFitTextView deleteAllText;
        private AutoFitTextView titleText;
        private RelativeLayout addLayout;
        private ImageView addButton;
        private ImageView avatarView;
        private TextView accountText;
        private LinearLayout appSettingLayout;
        private LinearLayout feedbackLayout;
        private LinearLayout manualLayout;
        private LinearLayout voiceAccessLayout;
        private LinearLayout aboutLayout;
        private FrameLayout aboutDivider;
        private LinearLayout purchaseLayout;
        private FrameLayout purchaseTopDivider;
        private LinearLayout clearLayout;
        private LinearLayout modifyPswLayout;
        private FrameLayout pswBottomDivider;
        private LinearLayout chooseCountryLayout;
        private FrameLayout countryBottomDivider;
        private LinearLayout deleteAccountLayout;
        private Button logoutButton;

        public ViewHolder(View view) {
            deleteLayout = (FrameLayout) view.findViewById(R.id.v2_tv_delete_layout);
            deleteAllText = (AutoFitTextView) view.findViewById(R.id.v2_tv_delete_all);
            titleText = (AutoFitTextView) view.findViewById(R.id.v2_tv_title);
            addLayout = (RelativeLayout) view.findViewById(R.id.v2_tv_addlayout);
            addButton = (ImageView) view.findViewById(R.id.v2_tv_addbtn);
            avatarView = (ImageView) view.findViewById(R.id.vCurrentHead);
            accountText = (TextView) view.findViewById(R.id.vCurrentAccount);
            appSettingLayout = (LinearLayout) view.findViewById(R.id.app_setting);
            feedbackLayout = (LinearLayout) view.findViewById(R.id.feedback);
            manualLayout = (LinearLayout) view.findViewById(R.id.manual);
            voiceAccessLayout = (LinearLayout) view.findViewById(R.id.vVoiceAccess);
            aboutLayout = (LinearLayout) view.findViewById(R.id.about);
            aboutDivider = (FrameLayout) view.findViewById(R.id.sep_about_bottom);
            purchaseLayout = (LinearLayout) view.findViewById(R.id.purchase);
            purchaseTopDivider = (FrameLayout) view.findViewById(R.id.fm_purchase_top);
            clearLayout = (LinearLayout) view.findViewById(R.id.clear);
            modifyPswLayout = (LinearLayout) view.findViewById(R.id.modify_psw);
            pswBottomDivider = (FrameLayout) view.findViewById(R.id.fm_sep_psw_bottom);
            chooseCountryLayout = (LinearLayout) view.findViewById(R.id.choise_country);
            countryBottomDivider = (FrameLayout) view.findViewById(R.id.fm_sep_country_bottom);
            deleteAccountLayout = (LinearLayout) view.findViewById(R.id.rl_delete_account);
            logoutButton = (Button) view.findViewById(R.id.btn_log_out);
        }
    }

    ViewHolder viewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_v2_user_center ,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a current account the page cannot be built, since later steps read account
        // flags, so the host activity is closed and nothing below runs.
        if(xmSystem.xmGetCurAccount()==null){
            activity.finish();
            return ;
        }

        viewHolder = new ViewHolder(view);
        cameraItems=new ArrayList<>();


        // The device monitor is looked up by tag and may be absent. In that case the list stays
        // empty and no camera items are built.
        deviceMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        List<DeviceItem> deviceItemList = new ArrayList<>();
        if (deviceMonitor != null) {
            deviceItemList = deviceMonitor.getDevices();
        }

        // Only devices whose owner type is 0 are kept. getOwnedCameras uses the same test, so both
        // lists apply the same ownership rule.
        for (DeviceItem deviceItem : deviceItemList) {
            if (deviceItem.getCameraInfo().getmOwnerType() == 0) {
                CameraItem camera = new CameraItem();
                camera.setName(deviceItem.getCameraInfo().getmName());
                camera.setCameraId(deviceItem.getCameraInfo().getmCameraId());
                camera.setOnline(deviceItem.isOnline());
                cameraItems.add(camera);
            }
        }


        // Injection must come before titleView is used, because the field is filled only by the
        // ViewInject annotation.
        ViewUtils.inject(this, view);
        titleView.setText(R.string.app_setting);

        // The button label depends on the account kind. Demo and local accounts see "login" and
        // others see "quit", but both cases are handled by logout().
        final Button logoutBtn = (Button) findViewByIdInActivity(R.id.btn_log_out);
        if (isDemoOrLocal()) {
            logoutBtn.setText(R.string.login);
        } else {
            logoutBtn.setText(R.string.quit);
        }

        // bindClickById routes clicks to onClick. The returned layouts are kept so their
        // visibility can be changed below.
        appSettingLayout = (LinearLayout) bindClickById(R.id.app_setting);
        bindClickById(R.id.feedback);
        aboutLayout = (LinearLayout) bindClickById(R.id.about);
        modifyPswLayout = (LinearLayout) bindClickById(R.id.modify_psw);
        chooseCountryLayout = (LinearLayout) bindClickById(R.id.choise_country);
        voiceAccessLayout = (LinearLayout) bindClickById(R.id.vVoiceAccess);
        bindClickById(R.id.btn_log_out);
        bindClickById(R.id.clear);
        bindClickById(R.id.rl_delete_account);
        // vVoiceAccess is also bound a few lines above. Clicks on it still go through the same
        // onClick case.
        bindClickById(R.id.vVoiceAccess);

        bindClickById(R.id.redeem_code);
        purchaseLayout = (LinearLayout) bindClickById(R.id.purchase);

        // The manual entry is always bound, but it is hidden when the feature flag is off, so its
        // click case can only fire while the flag is on.
        View manualView=bindClickById(R.id.manual);
        if (!FeatureFlags.isManualEnabled()) {
            manualView.setVisibility(View.GONE);
        }


        //本地帐号登录时隐藏常规设置入口和修改密码入口，并调整意见反馈的上边距
        if (xmSystem.xmGetCurAccount().isLocal()) {
            // Both entries above feedback are hidden here. Its top margin is reset to 0 so it sits
            // where the first item would have been.
            LinearLayout mFeedbackLayout = (LinearLayout) findViewByIdInActivity(R.id.feedback);
            LinearLayout.LayoutParams mFeedbackLayoutParams = (LinearLayout.LayoutParams) mFeedbackLayout.getLayoutParams();
            mFeedbackLayoutParams.topMargin = 0;
            mFeedbackLayout.setLayoutParams(mFeedbackLayoutParams);

            appSettingLayout.setVisibility(View.GONE);

            modifyPswLayout.setVisibility(View.GONE);
        }

        // 登录类型不为0时隐藏修改密码和删除帐号入口，否则显示
        View mModifyPswView = findViewByIdInActivity(R.id.modify_psw);
        View mModifyPswBottom = findViewByIdInActivity(R.id.fm_sep_psw_bottom);
        View mDeleteAccountView = findViewByIdInActivity(R.id.rl_delete_account);
        AccountInfo accountInfo=AccountInfoLoader.load(activity);
        // A non-zero loginType marks a login that is not a plain account. Such users have no
        // password to change or account to delete, so those rows are hidden and the stored avatar
        // and display name are shown instead.
        if (accountInfo!=null&&accountInfo.loginType!=0) {

            mModifyPswView.setVisibility(View.GONE);
            mModifyPswBottom.setVisibility(View.GONE);
            mDeleteAccountView.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(accountInfo.avatarUrl)){
                // The loaded avatar goes through BitmapUtils.convert. The source bitmap is
                // recycled after conversion, so it must not be used once transform returns.
                ImageLoader.with(activity).load(accountInfo.avatarUrl).transform(new BitmapTransformer() {
                    @Override
                    public Bitmap transform(Bitmap src) {
                        Bitmap d =BitmapUtils.convert(src);
                        src.recycle();
                        return d;
                    }
                    @Override
                    public String key() {
                        return "";
                    }
                }).into(viewHolder.avatarView);
            }
            viewHolder.accountText.setText(accountInfo.displayName);
        } else {
            // Rows are made visible again explicitly. This undoes the local-account hiding of
            // modify_psw above whenever loginType is 0 or no account info was loaded.
            mModifyPswView.setVisibility(View.VISIBLE);
            mModifyPswBottom.setVisibility(View.VISIBLE);
            mDeleteAccountView.setVisibility(View.VISIBLE);
            viewHolder.avatarView.setImageResource(R.drawable.v2_login_logo);
            viewHolder.accountText.setText(accountInfo.accountName);
        }
    }

    /**
     * This looks up the current account on every call and expects it to be non-null, which
     * onViewCreated checks before calling it.
     */
    private boolean isDemoOrLocal() {
        return xmSystem.xmGetCurAccount().isDemo() || xmSystem.xmGetCurAccount().isLocal();
    }

    /**
     * Each branch that opens a screen calls animateIn right after startActivity so the transition
     * plays for the new screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_setting:
                // The account is read again at click time because it may have changed since the
                // view was built. With no account the click does nothing.
                XmAccount account = XmSystemManager.getInstance().xmGetCurAccount();
                if (account == null) {
                    return;
                }
                if (account.isDemo()) {
                    ToastUtil.show(getActivity(), R.string.you_do_not_have_this_permission);
                    return;
                }

                startActivity(new Intent(activity, ActivityAppSetting.class));
                activity.animateIn();
                break;
            case R.id.feedback:
                startActivity(new Intent(activity, ActivityProblemFeedback.class));
                activity.animateIn();
                break;
            case R.id.about:
                startActivity(new Intent(activity, ActivityAbout.class));
                activity.animateIn();
                break;
            case R.id.manual:
                startActivity(new Intent(activity, ActivityManual.class));
                activity.animateIn();
                break;
            case R.id.modify_psw:
                // The permission check is made by the SDK per action, so being allowed onto this
                // page does not by itself allow a password change.
                if (!xmSystem.xmCheckAccountPermisstion(XmPermissonAction.Account_ModifyPsw)) {
                    ToastUtil.show(getActivity(), R.string.you_do_not_have_this_permission);
                    return;
                }
                startActivity(new Intent(activity, ResetPswHaveLoginActivity.class));
                activity.animateIn();
                break;
            case R.id.clear:
                clearCache();
                break;
            case R.id.btn_log_out:
                logout();
                break;
            case R.id.purchase:
                if (xmSystem.xmGetCurAccount().isDemo()) {
                    ToastUtil.showText(getContext(), R.string.you_do_not_have_this_permission);
                    return;
                }
                // Cloud purchase needs at least one camera that this account owns. Shared devices
                // do not count.
                if (getOwnedCameras() == null || getOwnedCameras().size() == 0) {
                    ToastUtil.showText(getActivity(), R.string.no_camera);
                    return;
                }
                startActivity(new Intent(activity, BuyCloudListActivity.class));
                activity.animateIn();
                break;
            case R.id.choise_country:
                showCountryDialog();
                break;
            case R.id.vVoiceAccess:
                // The result callback is empty, so nothing on this page is refreshed when the
                // voice access screen returns.
                ActivityLauncher.startVoiceAccess(activity,new BaseActivity.ActivityResultCallback(){
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                    }
                });

                break;
            case R.id.rl_delete_account:
                // The request code lets onActivityResult tell the account deletion result apart
                // from other results. See REQ_DELACCOUNT.
                startActivityForResult(new Intent(activity, DeleteAccountActivity.class),REQ_DELACCOUNT);
                activity.animateIn();
                break;
            default:
                break;
        }
    }

    /**
     * This builds a fresh list of devices with owner type 0 from the registered device monitor. It
     * fetches the monitor again rather than relying on the field set in onViewCreated.
     */
    private List<DeviceItem> getOwnedCameras() {
        List<DeviceItem> ownedDevs = new ArrayList<>();
        deviceMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        List<DeviceItem> devs = deviceMonitor.getDevices();
        for (int i = 0; i < devs.size(); i++) {
            if (((DeviceItem) devs.get(i)).getCameraInfo().getmOwnerType() == 0) {
                ownedDevs.add(devs.get(i)) ;
            }
        }
        return ownedDevs;
    }

    private void showCountryDialog() {
        confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setTitleRes(R.string.dialog_title);
        confirmDialog.setContent("\u9700\u8981\u66f4\u6539\u60a8\u5b9a\u4f4d\u7684\u56fd\u5bb6\u5417\uff1f");
        confirmDialog.setConfirmButton(R.string.confirm, new ConfirmListener() {

            @Override
            public void onConfirm() {
                openCountryChoice();
            }
        });
        confirmDialog.show();
    }

    private void openCountryChoice() {
        // The true flag is passed as the CountryChoiceArgs constructor argument. The result
        // callback is empty, so this page does not react to the choice.
        CountryChoiceArgs countryChoiceArgs = new CountryChoiceArgs(true);
        ActivityLauncher.startCountryChoice(activity, countryChoiceArgs, new BaseActivity.ActivityResultCallback(){
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {}
        });
    }

    /**
     * The scan and delete run on a TaskExecutor thread. A loading dialog is shown first and is
     * dismissed on every path, including the exception path.
     */
    private void clearCache() {
        activity.showLoading();

        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    String sdCardPath = StoragePathUtil.getSdCardPath();
                    File f = new File(sdCardPath);
                    if (hasContent(f)) {
                        deleteRecursively(f);
                        // After a successful delete, the dialog stays up for 2000 ms before the
                        // success toast is shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissLoadingDialog();
                                ToastUtil.show(activity, R.string.clear_suc);
                            }
                        }, 2000);

                    } else {
                        activity.dismissLoadingDialog();
                        ToastUtil.show(activity, R.string.clear_no_file);
                    }
                } catch (Exception e) {
                    activity.dismissLoadingDialog();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * A path that exists but is not a directory counts as having content. A directory counts only
     * when it lists at least one entry.
     */
    private boolean hasContent(File dir) {
        if (dir == null) return false;
        if (!dir.exists()) return false;
        if (!dir.isDirectory()) return true;
        return dir.listFiles().length != 0;
    }

    /**
     * This deletes files depth first, then removes each directory once its children are gone. A
     * path that is missing or is not a directory is left untouched.
     */
    public static void deleteRecursively(File path) {
        if (path != null && path.exists() && path.isDirectory()) {
            for (File i : path.listFiles()) {
                if (i.isFile()) {
                    i.delete();
                } else if (i.isDirectory()) {
                    deleteRecursively(i);
                }
            }
            path.delete();
        }
    }

    /**
     * This is the request code for DeleteAccountActivity and is checked in onActivityResult.
     */
    private static final int REQ_DELACCOUNT = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_DELACCOUNT:
                // Result code 1001 from the deletion screen means the account is gone, so the
                // session is ended the same way as a manual logout.
                if (resultCode == 1001) {
                    logout();
                }
                break;
            default:
                break;
        }
    }

    //退出登录
    private void logout() {
        // Logout calls the SDK off the main thread. If no account is current, nothing is done
        // after the loading dialog is shown.
        activity.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                XmAccount account = xmSystem.xmGetCurAccount();
                if (null != account) {
                    String userName = account.getmUsername();
                    // The push token is cleared for this user before push unregistration and
                    // logout, while the account details are still available.
                    xmSystem.XmSetPushToken(new XmParamPushToken(userName,account.getmTokenType(),""));
                    XGPushManager.unregisterPush(activity);
                    xmSystem.xmLogout();
                    xmSystem.xmIotLogout();
                    // Leaving the host activity is the last step, after both the normal logout and
                    // the IoT logout have been called.
                    activity.animateOut();
                }
            }
        }).start();
}

}
