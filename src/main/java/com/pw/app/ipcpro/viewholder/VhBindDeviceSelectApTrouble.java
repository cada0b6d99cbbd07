/*
 * Keeps the back button and title of the access-point trouble page as public fields, found once
 * from a root view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindDeviceSelectApTrouble {
   public static int LAYOUT_RES = R.layout.layout_page_bind_device_select_ap_trouble;
   public LinearLayout vBack;
   public AppCompatTextView vTitle;

   /**
    * Missing ids yield null fields.
    */
   public VhBindDeviceSelectApTrouble(View view) {
      vBack = view.findViewById(R.id.vBack);
      vTitle = view.findViewById(R.id.vTitle);
   }
}
