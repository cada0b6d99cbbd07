/*
 * Exposes the Wi-Fi selection page's widgets as public fields looked up once from a root view.
 * These are a back button, bind-type text, a RecyclerView list of networks and two text actions.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;

public class VhBindGetWifi {
   public static int LAYOUT_RES = R.layout.layout_page_bind_get_wifi;
   public LinearLayout vBack;
   public AppCompatTextView vBindType;
   public RecyclerView vWifiList;
   public AppCompatTextView vChooseOtherWifi; // 选择其他wifi
   public AppCompatTextView vRefreshWifi; // 刷新Wifi列表

   /**
    * This holder sets no adapter or layout manager on vWifiList.
    */
   public VhBindGetWifi(View view) {
      vBack = view.findViewById(R.id.vBack);
      vBindType = view.findViewById(R.id.vBindType);
      vWifiList = view.findViewById(R.id.vWifiList);
      vChooseOtherWifi = view.findViewById(R.id.vChooseOtherWifi);
      vRefreshWifi = view.findViewById(R.id.vRefreshWifi);
   }
}
