/*
 * Shows the users a camera is shared with and lets the owner add or remove them. onCreate reads
 * the camera id and uuid, then initViews starts queryShareUsers, whose callbacks post message 100
 * (carrying the fetched list) or 103 to ShareHandler, which refreshes sharedUsers, the adapter and
 * the empty view. Adding goes through showAddUserDialog and addShareUser, and removing goes
 * through a confirm dialog and removeShareUser. Both re-run queryShareUsers on success instead of
 * editing the list locally. Server error codes become toasts through onError, which the callbacks
 * consult before falling back to a generic message.
 */
package com.pelrelio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 分享设备
 */
public class ShareDeviceActivity extends BaseActivity implements ErrorCallback {

    /**
     * Passed only to xmShareDevice; the query and delete calls identify the camera by cameraId
     * alone.
     */
    private String uuid;
    IWXAPI api;

    private TextView emptyView;
    private ListView listView;
    private RelativeLayout shareLayout;
    private ShareUserAdapter adapter;
    private ConfirmDialog reminderDialog;
    private ConfirmDialog addUserDialog;
    private ShareHandler shareHandler;

    /**
     * Stays -1 when the intent has no "cameraid" extra, and that value is then sent to every
     * xmSystem call.
     */
    private int cameraId = -1;
    /**
     * This same list object is handed to ShareUserAdapter in initViews. ShareHandler therefore
     * replaces its contents in place rather than assigning a new list.
     */
    private List<XmSharedUserInfo> sharedUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        // Leaves before any view or handler setup when no account is signed in, since every later
        // step calls account-bound xmSystem methods.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        /********************* 1.解析Intent参数，并初始化 *********************/
        Intent i = getIntent();
        if (i != null) {
            // getInt falls back to -1 when the key is absent.
            cameraId = i.getExtras().getInt("cameraid", -1);
            uuid = i.getExtras().getString("uuid");
        }
        Logger.d("AAAAAAAAAA", "ShareDeviceActivity   mCameraId:" + cameraId + ",mUuId:" + uuid);
        // Must be created before initViews, because initViews calls queryShareUsers and its
        // callbacks post to this handler.
        shareHandler = new ShareHandler(this);

        /********************* 2.初始化视图 *********************/
        initViews();

        /********************* 3.绑定监听器 *********************/
        bindListeners();

        /********************* 4.绑定错误回调 *********************/
        this.addErrorHandler(this);

        /********************* 5.注册微信 *********************/
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        // 将该app注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void initViews() {
        // 设置标题栏
        setTitleRes(R.string.share_device);

        emptyView = (TextView) findViewById(R.id.no_share_user);
        listView = (ListView) findViewById(R.id.listview_share_dev);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_sharelayout);
        // onPageAction handles R.id.rl_sharelayout by opening the add-user dialog.
        shareLayout.setOnClickListener(this);

        // 设置共享的用户数据
        adapter = new ShareUserAdapter(sharedUsers, this);
        listView.setAdapter(adapter);
        // 设置列表点击有色
        listView.setSelector(R.drawable.listview_selector);

        // First load of the shared-user list. The loading indicator shown there stays up until one
        // of its callbacks dismisses it.
        queryShareUsers();
    }

    private void bindListeners() {
        // The username is read at click time, and removeShareUser resolves it back to a user id by
        // searching sharedUsers.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final String removeuser = sharedUsers.get(position).getUsername();
                reminderDialog = createDialog(R.string.reminder, R.string.delete_shared_user, null,
                        null, new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                removeShareUser(position, removeuser);
                            }
                        }, null);
                reminderDialog.show();
            }
        });
    }

    /**
     * 显示添加共享用户视图
     */
    private void showAddUserDialog() {
        // A new dialog is built on every click, so no input text carries over from a previous
        // attempt.
        addUserDialog = new ConfirmDialog(this);
        addUserDialog.setInputMode(true, "", 64, null, null)
                .setTitle(R.string.add_shared_users)
                .setPositiveButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String textname = "";
                        // Loading is shown first, so each early return below must dismiss it. On
                        // the addShareUser path, that method's callbacks dismiss it.
                        showLoading();
                        // Accounts flagged isThird are refused before the input is examined at
                        // all.
                        if(xmSystem.xmGetCurAccount().isThird){
                            ToastUtil.show(ShareDeviceActivity.this, R.string.can_not_share_by_third_login);
                            dismissLoadingDialog();
                            return;
                        }
                        if (!isValidAccount(addUserDialog.getInputText().toString())) {
                            dismissLoadingDialog();
                            return;
                        }
                        // Duplicates are checked only against the list loaded by the last
                        // successful query.
                        if (isNameAvailable(addUserDialog.getInputText())) {
                            textname = addUserDialog.getInputText();

                            addShareUser(textname);

                        } else {
                            dismissLoadingDialog();
                            ToastUtil.show(ShareDeviceActivity.this, R.string.safe_name_already_exist);
                        }
                    }
                });
        addUserDialog.show();
    }

    @Override
    public boolean onError(int errType, int errCode) {
        // Switches on errCode only and ignores errType. It returns true when it showed a specific
        // toast, so callers can skip the generic operate_err toast. For example, errCode 417 shows
        // share_to_limit and returns true, while any unlisted code returns false and shows
        // nothing.
        switch (errCode) {
            case 416:
                ToastUtil.show(this, R.string.not_share_for_yourself);
                return true;
            case 417:
                ToastUtil.show(this, R.string.share_to_limit);
                return true;
            case 418:
                ToastUtil.show(this, R.string.operate_err);
                return true;
            case 102:
                ToastUtil.show(this, R.string.shared_device_failed_no_user);
                return true;
            default:
                return false;

        }
    }

    @Override
    protected void onPageAction(int id) {
        switch (id) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.rl_sharelayout:
                showAddUserDialog();
                break;

        }
    }

    /**
     * 判断输入是否已存在
     */
    private boolean isNameAvailable(String text) {
        // Exact, case-sensitive comparison, so with an existing "bob" the input "Bob" counts as
        // available. An empty list always yields true.
        boolean isAvailable = true;
        for (int i = 0; i < sharedUsers.size(); i++) {
            if (text.equals(sharedUsers.get(i).getUsername())) {
                isAvailable = false;
                break;
            }
        }
        return isAvailable;
    }

    private boolean isValidAccount(String account) {
        return true;
    }


    // ////////////////////////// net task //////////////////////////////////////
    private void addShareUser(final String account) {
        AppLog.log("=====netTaskAddShareUser===== mCameraId:" + cameraId + ", mUuId:" + uuid + ", account:" + account);
        xmSystem.xmShareDevice(cameraId, uuid, account, new OnXmListener<Integer>() {
            @Override
            public void onSuc(Integer data) {
                // Success leaves sharedUsers untouched. handleAddSuccess re-queries instead, and
                // that query shows the loading indicator again.
                handleAddSuccess(data);
            }

            @Override
            public void onErr(XmErrInfo errObj) {
                AppLog.log("=====netTaskAddShareUser===== mCameraId:" + cameraId + ", mUuId:" + uuid + ", account:" + account + ", err:" + errObj.errCode);
                dismissLoadingDialog();
                // Unhandled codes fall back to the generic operate_err toast.
                if (!onError(errObj.errId, errObj.errCode)) {
                    ToastUtil.show(ShareDeviceActivity.this, R.string.operate_err);
                }
            }

            public void handleAddSuccess(Integer data) {
                dismissLoadingDialog();
                AppLog.log("=====netTaskAddShareUser===== mCameraId:" + cameraId + ", mUuId:" + uuid + ", account:" + account + ", OnSuc");

                //分享设备成功；
                ToastUtil.show(ShareDeviceActivity.this, R.string.reconnect_camera_suc);
                // 重新拉取数据
                queryShareUsers();
            }
        });
    }

    /**
     * 删除共享用户
     */
    private void removeShareUser(final int pos, final String remove) {
        // Stays -1 when no username matches. With duplicate names the last match wins because the
        // loop never breaks.
        int userid = -1;
        for (int i = 0; i < sharedUsers.size(); i++) {
            if (sharedUsers.get(i).getUsername().equals(remove)) {
                userid = sharedUsers.get(i).getUserid();
            }
        }
        Logger.d("AAAAA", "ShareDeviceActivity ===netTaskRemoveShareUser=== :" + cameraId + "," + userid);
        // Unlike add and query, no loading indicator is shown around the delete request. On
        // success the whole list is fetched again.
        xmSystem.xmDeleteShareDevice(cameraId, userid, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errObj) {
                if (!onError(errObj.errId, errObj.errCode)) {
                    ToastUtil.show(ShareDeviceActivity.this, R.string.operate_err);
                }
            }

            @Override
            public void onSuc() {
                queryShareUsers();// 重新拉取数据
            }


        });
    }

    /**
     * 拉取当前的共享用户列表
     */
    private void queryShareUsers() {
        // Both callbacks below dismiss this indicator, so every query path ends with it hidden.
        showLoading();
        AppLog.log("=====netTaskQueryShareUser===== mCameraId:" + cameraId + ", mUuId:" + uuid);
        xmSystem.xmGetDeviceSharedUsers(cameraId, new OnXmListener<List<XmSharedUserInfo>>() {
            @Override
            public void onSuc(List<XmSharedUserInfo> sharedUserInfoList) {
                handleQuerySuccess(sharedUserInfoList);
            }

            @Override
            public void onErr(XmErrInfo errObj) {
                AppLog.log("=====netTaskQueryShareUser===== mCameraId:" + cameraId + ", mUuId:" + uuid + ", OnErr:" + errObj.errCode);
                dismissLoadingDialog();
                // The return value is ignored here: the error toast, if any, is shown, and the
                // failure always ends in message 103.
                onError(errObj.errId, errObj.errCode);
                Message msg = shareHandler.obtainMessage(103);
                shareHandler.sendMessage(msg);
            }

            public void handleQuerySuccess(List<XmSharedUserInfo> data) {
                AppLog.log("=====netTaskQueryShareUser===== mCameraId:" + cameraId + ", mUuId:" + uuid + ", OnSuc");
                dismissLoadingDialog();

                // A null result dismisses loading and returns, leaving the list and both views as
                // they were.
                if (data == null) {
                    return;
                }
                // Logs each entry, with the list size repeated on every line.
                for (int i = 0; i < data.size(); i++) {
                    AppLog.log("AAAAAA" + "  =====xmGetDeviceSharedUsers=====onSuc:size=" + data.size() + ",Username:" + data.get(i).getUsername() + ",Userid:" + data.size() + "," + data.get(i).getUserid());
                }
                // The list is not applied here. ShareHandler copies it into sharedUsers when it
                // handles message 100.
                Message msg = shareHandler.obtainMessage(100);
                msg.obj = data;
                shareHandler.sendMessage(msg);
            }

        });
    }

    //////////////////////////////// handler ////////////////////////////////////

    private class ShareHandler extends WeakHandler<ShareDeviceActivity> {
        public ShareHandler(ShareDeviceActivity looper) {
            super(looper);
        }

        /**
         * Message 100 carries a fresh list in obj, and 103 marks a failed query. Each branch
         * toggles between listView and emptyView so exactly one of them is visible.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(ShareDeviceActivity actionInstance, Message msg) {
            switch (msg.what) {
                // 查询成功
                case 100:
                    List<XmSharedUserInfo> list = (List<XmSharedUserInfo>) msg.obj;
                    // Replaces the contents in place so that the adapter's reference to
                    // sharedUsers sees the new data after notifyDataSetChanged.
                    actionInstance.sharedUsers.clear();
                    actionInstance.sharedUsers.addAll(list);
                    // A non-empty list shows the ListView. An empty one, for example a camera
                    // shared with nobody, shows the no_share_user text instead.
                    if (sharedUsers.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // 删除成功
                case 102:
                    int pos = msg.arg1;
                    actionInstance.sharedUsers.remove(pos);
                    if (sharedUsers.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // 查询失败
                case 103:
                    // Only visibility changes; sharedUsers keeps whatever the previous successful
                    // query loaded.
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }
}
