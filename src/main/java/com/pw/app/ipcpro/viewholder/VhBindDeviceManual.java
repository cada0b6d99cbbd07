/*
 * Holds direct references to the six widgets of the manual device-binding page. Each is looked up
 * once, so callers can reach them as public fields without searching the view tree again.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindDeviceManual {
   public static int LAYOUT_RES = R.layout.layout_page_bind_device_manual;
   public LinearLayout vBack;
   public AppCompatTextView vBindType;
   public AppCompatImageView vAnimImg;
   public AppCompatTextView vManual;
   public AppCompatTextView vManualDetail;
   public AppCompatTextView vNext;

   /**
    * Each lookup searches the given view and its descendants. An id absent there leaves that field
    * null.
    */
   public VhBindDeviceManual(View view) {
      vBack = view.findViewById(R.id.vBack);
      vBindType = view.findViewById(R.id.vBindType);
      vAnimImg = view.findViewById(R.id.vAnimImg);
      vManual = view.findViewById(R.id.vManual);
      vManualDetail = view.findViewById(R.id.vManualDetail);
      vNext = view.findViewById(R.id.vNext);
   }
}
