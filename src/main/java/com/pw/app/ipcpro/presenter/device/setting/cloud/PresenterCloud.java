/*
 * Hosts a cloud-service web page in vContainer. onInitView gathers the saved name, the page kind
 * and guide flag from the launching intent, the current channel's device and the client's account.
 * It passes all of them to a new FragmentCloud. If the saved name is empty, no fragment is added
 * and only the back button works. PageSign holds the intent keys and page-kind codes that callers
 * put in the intent.
 */
package com.pw.app.ipcpro.presenter.device.setting.cloud;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.cache.info.ClientStateCache;
import app.cache.client.ClientInfoCache;
import app.resources2.ResourceUtils;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhCloud;
import com.pw.sdk.android.web.FragmentCloud;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

public class PresenterCloud extends PresenterAndroidBase {

    private VhCloud vh;

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        String value = ClientStateCache.getInstance().getSavedName();
        // A null or empty name returns early, before any fragment is created.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // When the intent has no page kind, the page opens as PURCHASE.
        int pageSign = mFragmentActivity.getIntent().getIntExtra(PageSign.KEY_PAGE_SIGN, PageSign.PURCHASE);
        boolean needGuide = mFragmentActivity.getIntent().getBooleanExtra(PageSign.KEY_NEED_GUIDE_TAG, false);
        int id = LedStateCache.getInstance().getChannel();
        // The device for this channel and the holder's client info must both be present, since
        // their fields are read below without checks.
        PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(id);
        PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();

        FragmentManager manager = mFragmentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        int isCompatible = ResourceUtils.getInt(mFragmentActivity, R.integer.is_cloud_buy_compatible);
        Fragment cloudFragment = FragmentCloud.newInstance(pageSign, 141,id,
                value,pwDevice.getServerCode(),  needGuide, isCompatible,
                R.drawable.webview_progress_style, pwDevice.getMac(), pwDevice.isOnline(),pwDevice.getDeviceName(),
                clientInfo.getAccount());
        transaction.add(R.id.vContainer, cloudFragment,
                FragmentCloud.class.getSimpleName());
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, though the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Intent keys and page-kind codes for this screen; the codes skip 3.
     */
    public interface PageSign {
        int PURCHASE = 0;
        int MY_MEAL = 1;
        int ORDER_MANAGEMENT = 2; // 订单管理
        int ACTIVATE = 4;
        int RENEW = 5;

        String KEY_PAGE_SIGN = "pageSign";
        String KEY_NEED_GUIDE_TAG = "needGuide";
    }
}
