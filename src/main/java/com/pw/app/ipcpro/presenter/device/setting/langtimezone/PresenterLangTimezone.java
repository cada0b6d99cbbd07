/*
 * Shows a device page for notice language and timezone. onInitView builds three rows and keeps
 * their tags in items. Clicks on these rows open a language dialog, open a timezone dialog, or
 * push the phone's own timezone to the device. initDataEvent observes the view model's language
 * and timezone and writes their labels into the matching rows, found by tag. Both observers need
 * items from onInitView before they fire.
 */
package com.pw.app.ipcpro.presenter.device.setting.langtimezone;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.audio.capture.ToastUtil;
import app.device.cache.LedStateCache;
import app.mapping.LanguageNameMapper;
import app.model.item.CellConfig;
import lib.log.core.Logger;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.component.device.setting.langtimezone.DialogLangSelect;
import com.pw.app.ipcpro.component.device.setting.langtimezone.DialogTimezoneSelect;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingString;
import com.pw.app.ipcpro.viewholder.VhLangTimezone;
import com.pw.app.ipcpro.viewmodel.device.setting.langtimezone.VmLangTimezone;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwModLanguage;
import com.pw.sdk.core.model.PwModTimeZone;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PresenterLangTimezone extends PresenterAndroidBase {
	VhLangTimezone vh;
	VmLangTimezone vm;
	/**
	 * Maps each row key to its view tag from the builder. The observers read "id_lang" and
	 * "id_timezone"; the sync row is never looked up.
	 */
	Map<String, Object> items;

	@Override
	public void initDataEvent(LifecycleOwner owner) {
		vm.language.observe(owner, new Observer<PwModLanguage>() {
			@Override
			public void onChanged(PwModLanguage model) {
				Object tag = items.get("id_lang");
				View v = vh.vContainer.findViewWithTag(tag);
				VhItemAppSettingString vih = new VhItemAppSettingString(v);
				if (model == null) {
					vih.vContent.setText("");
				} else {
					// The language code is mapped to a string resource id, and only a positive id
					// is shown. A return of 0 or below leaves the row blank instead of being
					// passed to setText(int).
					int languageResId = LanguageNameMapper.getLanguageLabel(model.getmLanguage());
					if (languageResId > 0) {
						vih.vContent.setText(languageResId);
					} else {
						vih.vContent.setText("");
					}
				}
			}
		});
		vm.timezone.observe(owner, new Observer<PwModTimeZone>() {
			@Override
			public void onChanged(PwModTimeZone model) {
				Object tag = items.get("id_timezone");
				View v = vh.vContainer.findViewWithTag(tag);
				VhItemAppSettingString vih = new VhItemAppSettingString(v);
				if (model == null) {
					vih.vContent.setText("");
				} else {
					// The timezone row shows the model's name text as given, with no mapping.
					vih.vContent.setText(model.getmTimeName());
				}
			}
		});
	}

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
		String summary;
		CellConfig cid;
		SettingListView.Builder builder = new SettingListView.Builder();
		builder.setAdapter(new AdapterSetting(mFragmentActivity));
		{
			summary = "lang";
			cid = new CellConfig();
			cid.setSubtitle(mFragmentActivity.getString(R.string.str_device_notice_lang));
			cid.setPosition(10000);
			cid.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row only opens the shared dialog instance; the selection itself is
					// handled by the dialog.
					DialogLangSelect.getInstance().show(mFragmentActivity);
				}
			});
			builder.addItem(summary, "id_lang", cid);

			summary = "time";
			cid = new CellConfig();
			cid.setSubtitle(mFragmentActivity.getString(R.string.str_timezone_setting));
			cid.setPosition(10000);
			cid.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogTimezoneSelect.getInstance().show(mFragmentActivity);
				}
			});
			builder.addItem(summary, "id_timezone", cid);

			// The sync row shares the "time" summary with the timezone row but has no observer
			// writing a value into it.
			summary = "time";
			cid = new CellConfig();
			cid.setSubtitle(mFragmentActivity.getString(R.string.str_sync_timezone));
			cid.setPosition(10000);
			cid.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The target channel comes from the shared LedStateCache, not from this
					// presenter's view model.
					int channel = LedStateCache.getInstance().getChannel();
					// Locale.ROOT keeps the display name independent of the phone's language, so
					// the lookup sees the same text whatever language is in use. The name is then
					// turned into the SDK's timezone number.
					String displayName = TimeZone.getDefault().getDisplayName(Locale.ROOT);
					int timezoneValue = ConstantSupportTimezone.getTimezoneNumber(displayName);
					// A negative number means the name has no match. For example, -1 logs the name
					// and shows the failure toast without any call to the device.
					if (timezoneValue < 0) {
						Logger.i("Timezone sync fail,unknown timezone=%s", displayName);
						ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
					} else {
						// setTimeZoneNo reports the result as a boolean. Only on true is
						// refreshAll called, before the success toast.
						if (PwSdk.PwModuleDevice.setTimeZoneNo(channel, timezoneValue)) {
							vm.refreshAll();
							ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
						} else {
							ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
						}
					}
				}
			});
			builder.addItem(summary, "id_timezone_sync", cid);
		}
		items = builder.getTagMap();
		View vContent = builder.build(mFragmentActivity);
		// -1 and -2 make the built list match the container's width and wrap its height.
		vh.vContainer.addView(vContent, -1, -2);
	}
}
