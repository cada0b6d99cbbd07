/*
 * Collects the widgets of the wired device search page as public fields resolved once from one
 * root view. These are a scan view, status and count texts, a result list and a search-again
 * action.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.pw.app.ipcpro.widget.scan.PwScanView;
import com.melmero.R;

public class VhBindDeviceWireSearch {
   public static int LAYOUT_RES = R.layout.layout_page_bind_device_wire_search;
   public LinearLayout vBack;
   public AppCompatTextView vTitle;
   /**
    * This is a custom scan widget from this app's widget package. The lookup throws
    * ClassCastException if vScan is declared as another type.
    */
   public PwScanView vScan;
   public AppCompatTextView vState;
   public LinearLayout vShowCount;
   public AppCompatTextView vCount;
   public RecyclerView vRecyclerView;
   public AppCompatTextView vSearchAgain;

   public VhBindDeviceWireSearch(View view) {
      vBack = view.findViewById(R.id.vBack);
      vTitle = view.findViewById(R.id.vTitle);
      vScan = view.findViewById(R.id.vScan);
      vState = view.findViewById(R.id.vState);
      vShowCount = view.findViewById(R.id.vShowCount);
      vCount = view.findViewById(R.id.vCount);
      vRecyclerView = view.findViewById(R.id.vRecyclerView);
      vSearchAgain = view.findViewById(R.id.vSearchAgain);
   }
}
