/*
 * Holds the country choice page's back button, a region search input of type EditTextNoWatch and a
 * RecyclerView of regions, resolved once from a root view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhCountryChoice {
   public static int LAYOUT_RES = R.layout.layout_page_country_choice;
   public LinearLayout vBack;
   public EditTextNoWatch vInputRegion;
   public RecyclerView vListRegion;
   /**
    * Missing ids leave their fields null.
    */
   public VhCountryChoice(View view) {
      vBack = view.findViewById(R.id.vBack);
      vInputRegion = view.findViewById(R.id.vInputRegion);
      vListRegion = view.findViewById(R.id.vListRegion);
   }
}
