/*
 * Exposes the cloud settings page's widgets as public fields, each resolved once from one root
 * view. These are a back button, device name and day texts, a settings group and a purchase
 * prompt.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhCloudSetting {
   public static int LAYOUT_RES = R.layout.layout_page_cloud_setting;
   public LinearLayout vBack;
   public AppCompatTextView vCloudSettingDeviceName; // 云设备
   public AppCompatTextView vCloudSettingDeviceTime; // 云天数
   public LinearLayout vSettings;
   public AppCompatTextView vBuyPrompt; // 购买提示

   /**
    * This constructor only looks up views and sets no text.
    */
   public VhCloudSetting(View view) {
      vBack = view.findViewById(R.id.vBack);
      vCloudSettingDeviceName = view.findViewById(R.id.vCloudSettingDeviceName);
      vCloudSettingDeviceTime = view.findViewById(R.id.vCloudSettingDeviceTime);
      vSettings = view.findViewById(R.id.vSettings);
      vBuyPrompt = view.findViewById(R.id.vBuyPrompt);
   }
}
