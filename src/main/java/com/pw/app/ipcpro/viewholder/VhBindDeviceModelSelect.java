/*
 * Caches the back button, title and model container of the model selection page as public fields
 * filled from one root view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindDeviceModelSelect {
   public static int LAYOUT_RES = R.layout.layout_page_bind_device_model_select;
   public LinearLayout vBack;
   public AppCompatTextView vTitle;
   public LinearLayout vModelContainer;

   /**
    * If a view with one of these ids has a different widget type, the assignment throws
    * ClassCastException.
    */
   public VhBindDeviceModelSelect(View view) {
      vBack = view.findViewById(R.id.vBack);
      vTitle = view.findViewById(R.id.vTitle);
      vModelContainer = view.findViewById(R.id.vModelContainer);
   }
}
