/*
 * Shows a read-only device info page. onInitView builds a settings list with five rows (UUID,
 * firmware version, Wi-Fi name, signal strength and IP) and keeps the builder's tag map in items.
 * initDataEvent watches the view model's network info, and on each change it finds every row by
 * its tag and writes the new values into it. The observer depends on onInitView having filled
 * items before the first change arrives.
 */
package com.pw.app.ipcpro.presenter.device.setting.deviceinfo;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.model.item.CellConfig;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhDeviceInfo;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingInfoString;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingInfoWifi;
import com.pw.app.ipcpro.viewmodel.device.setting.deviceinfo.VmDeviceInfo;
import com.pw.sdk.core.model.PwModDevWifiInfo;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.Map;

public class PresenterDeviceInfo extends PresenterAndroidBase {
	VhDeviceInfo vh;
	VmDeviceInfo vm;
	/**
	 * Maps each row key to its view tag, copied from the builder in onInitView. It is null until
	 * then, so a data change delivered earlier would throw at items.get.
	 */
	Map<String, Object> items;

	@Override
	public void initDataEvent(LifecycleOwner owner) {
		vm.devNetInfo.observe(owner, new Observer<PwModDevWifiInfo>() {
			@Override
			public void onChanged(PwModDevWifiInfo model) {
				// Each row view is looked up by tag under vSettings and wrapped in a new view
				// holder on every change instead of being cached. Four rows use the plain string
				// holder, and the signal row uses the Wi-Fi holder with its progress bar.
				Object tagUuid = items.get("id_uuid");
				View vUuid = vh.vSettings.findViewWithTag(tagUuid);
				VhItemAppSettingInfoString vihUuid = new VhItemAppSettingInfoString(vUuid);
				Object tagVersion = items.get("id_version");
				View vVersion = vh.vSettings.findViewWithTag(tagVersion);
				VhItemAppSettingInfoString vihVersion = new VhItemAppSettingInfoString(vVersion);
				Object tagWifi = items.get("id_wifi");
				View vWifi = vh.vSettings.findViewWithTag(tagWifi);
				VhItemAppSettingInfoString vihWifi = new VhItemAppSettingInfoString(vWifi);
				Object tagIp = items.get("id_ip");
				View vIp = vh.vSettings.findViewWithTag(tagIp);
				VhItemAppSettingInfoString vihIp = new VhItemAppSettingInfoString(vIp);
				Object tagWifiRssi = items.get("id_rssi");
				View vWifiRssi = vh.vSettings.findViewWithTag(tagWifiRssi);
				VhItemAppSettingInfoWifi vihWifiRssi = new VhItemAppSettingInfoWifi(vWifiRssi);
				// A null model clears every row: the four texts are blanked and the signal bar
				// drops to 0, so nothing from the previous value stays on screen.
				if (model == null) {
					vihUuid.vContent.setText("");
					vihVersion.vContent.setText("");
					vihWifi.vContent.setText("");
					vihIp.vContent.setText("");
					vihWifiRssi.vWifiRssi.setProgress(0);
				} else {
					vihUuid.vContent.setText(model.getmUuid());
					vihVersion.vContent.setText(model.getmVersion());
					vihWifi.vContent.setText(model.getmSsid());
					vihIp.vContent.setText(model.getmDeviceIP());
					// The intensity value is passed to setProgress as it is, with no scaling.
					vihWifiRssi.vWifiRssi.setProgress(model.getmWifiIntensity());
				}
			}
		});
	}

	@Override
	public void initViewEvent() {
		vh.vBack.setOnClickListener(new ThrottleClickListener() {
			@Override
			public void onThrottleClick(View v) {
				// Back closes the hosting activity.
				mFragmentActivity.finish();
			}
		});
	}

	@Override
	public void onInitView() {
		super.onInitView();
		String summary;
		CellConfig cid;
		SettingListView.Builder builder = new SettingListView.Builder();
		builder.setAdapter(new AdapterSetting(mFragmentActivity));
		{
			summary = "info";
			cid = new CellConfig();
			cid.setSummary(summary);
			// Rows are added in this order under the shared "info" summary. The key given to each
			// addItem is the one later looked up in items, so it must match the strings in
			// initDataEvent.
			cid.setPosition(10000);
			cid.setSubtitle(mFragmentActivity.getString(R.string.str_uuid));
			builder.addItem(summary, "id_uuid", cid);

			summary = "info";
			cid = new CellConfig();
			cid.setSummary(summary);
			cid.setPosition(10000);
			cid.setSubtitle(mFragmentActivity.getString(R.string.str_firmware_ver));
			builder.addItem(summary, "id_version", cid);

			summary = "info";
			cid = new CellConfig();
			cid.setSummary(summary);
			cid.setPosition(10000);
			cid.setSubtitle(mFragmentActivity.getString(R.string.str_wifi));
			builder.addItem(summary, "id_wifi", cid);

			summary = "info";
			cid = new CellConfig();
			cid.setSummary(summary);
			cid.setSubtitle(mFragmentActivity.getString(R.string.str_wifi_sig_strength));
			// The signal row gets position 32 while the other rows use 10000. It is also the only
			// row read through the Wi-Fi view holder.
			cid.setPosition(32);
			builder.addItem(summary, "id_rssi", cid);

			summary = "info";
			cid = new CellConfig();
			cid.setSummary(summary);
			cid.setPosition(10000);
			cid.setSubtitle(mFragmentActivity.getString(R.string.str_ip_addr));
			builder.addItem(summary, "id_ip", cid);
		}
		// The builder's tag map is kept for the observer, which finds rows by these tags.
		items = builder.getTagMap();
		View vContent = builder.build(mFragmentActivity);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the built list.
		vh.vSettings.addView(vContent, -1, -2);
	}
}
