/*
 * Resolves the widgets of the second bind-progress page once from a root view. The device-type
 * image, progress bar, count group and prompt become public fields.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindDeviceStartBind2 {
   public static int LAYOUT_RES = R.layout.layout_page_bind_device_start_bind2;
   public LinearLayout vBack;
   public AppCompatImageView vDeviceType;
   public ProgressBar vProgressBar;
   public LinearLayout vShowCount;
   public AppCompatTextView vCount;
   public AppCompatTextView vPrompt;

   /**
    * Uses the same ids as the first start-bind holder but a separate layout resource.
    */
   public VhBindDeviceStartBind2(View view) {
      vBack = view.findViewById(R.id.vBack);
      vDeviceType = view.findViewById(R.id.vDeviceType);
      vProgressBar = view.findViewById(R.id.vProgressBar);
      vShowCount = view.findViewById(R.id.vShowCount);
      vCount = view.findViewById(R.id.vCount);
      vPrompt = view.findViewById(R.id.vPrompt);
   }
}
