/*
 * Holds the country step of binding as public fields: back button, bind-type text, current-country
 * and change-country texts, and a next button.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindSelectCountry {
   public static int LAYOUT_RES = R.layout.layout_page_bind_select_country;
   public LinearLayout vBack;
   public AppCompatTextView vBindType;
   public TextView vCurrentRegion; // 当前国家
   public TextView vChangeRegion; // 更换国家
   public AppCompatTextView vNext;

   /**
    * vCurrentRegion and vChangeRegion are declared as plain TextView, so any TextView subclass in
    * the layout fits them.
    */
   public VhBindSelectCountry(View view) {
      vBack = view.findViewById(R.id.vBack);
      vBindType = view.findViewById(R.id.vBindType);
      vCurrentRegion = view.findViewById(R.id.vCurrentRegion);
      vChangeRegion = view.findViewById(R.id.vChangeRegion);
      vNext = view.findViewById(R.id.vNext);
   }
}
