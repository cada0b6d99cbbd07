/*
 * Gathers the widgets of the second access-point selection page into public fields resolved once
 * in the constructor. These include the manual Wi-Fi row, its connection state text and its
 * progress bar.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindDeviceSelectAp2 {
   public static int LAYOUT_RES = R.layout.layout_page_bind_device_select_ap2;
   public LinearLayout vBack;
   public AppCompatTextView vTitle;
   public LinearLayout vManualLayout;
   public AppCompatTextView vWifiNameManual; // wifi名称 手动
   public AppCompatTextView vGoSystemWifi; // 去系统选择 界面
   public AppCompatTextView vConnectStateManual; // 连接状态
   /**
    * This is the only ProgressBar on this page, and it sits alongside the manual connection state
    * text.
    */
   public ProgressBar vProgressBarManual;
   public AppCompatTextView vHaveTrouble; // 遇到问题

   /**
    * Fields are assigned in declaration order and never resolved again, so a new root view needs a
    * new holder.
    */
   public VhBindDeviceSelectAp2(View view) {
      vBack = view.findViewById(R.id.vBack);
      vTitle = view.findViewById(R.id.vTitle);
      vManualLayout = view.findViewById(R.id.vManualLayout);
      vWifiNameManual = view.findViewById(R.id.vWifiNameManual);
      vGoSystemWifi = view.findViewById(R.id.vGoSystemWifi);
      vConnectStateManual = view.findViewById(R.id.vConnectStateManual);
      vProgressBarManual = view.findViewById(R.id.vProgressBarManual);
      vHaveTrouble = view.findViewById(R.id.vHaveTrouble);
   }
}
