/*
 * Resolves the wired search page's widgets: scan view, status and count texts, result list, a
 * button row, and try-other and search-again actions. It has every field of the device wire-search
 * holder plus vLayoutButton and vTryOther.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.pw.app.ipcpro.widget.scan.PwScanView;
import com.melmero.R;

public class VhBindWireSearch {
   public static int LAYOUT_RES = R.layout.layout_page_bind_wire_search;
   public LinearLayout vBack;
   public AppCompatTextView vTitle;
   public PwScanView vScan;
   public AppCompatTextView vState;
   public LinearLayout vShowCount;
   public AppCompatTextView vCount;
   public RecyclerView vRecyclerView;
   /**
    * This LinearLayout is resolved by its own id, separately from the two action texts.
    */
   public LinearLayout vLayoutButton;
   public AppCompatTextView vTryOther;
   public AppCompatTextView vSearchAgain;

   /**
    * Runs ten lookups against one root and attaches no adapter to vRecyclerView.
    */
   public VhBindWireSearch(View view) {
      vBack = view.findViewById(R.id.vBack);
      vTitle = view.findViewById(R.id.vTitle);
      vScan = view.findViewById(R.id.vScan);
      vState = view.findViewById(R.id.vState);
      vShowCount = view.findViewById(R.id.vShowCount);
      vCount = view.findViewById(R.id.vCount);
      vRecyclerView = view.findViewById(R.id.vRecyclerView);
      vLayoutButton = view.findViewById(R.id.vLayoutButton);
      vTryOther = view.findViewById(R.id.vTryOther);
      vSearchAgain = view.findViewById(R.id.vSearchAgain);
   }
}
