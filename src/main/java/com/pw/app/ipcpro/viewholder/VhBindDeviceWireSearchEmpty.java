/*
 * Holds the one text view of the empty wired-search layout, found once from a root view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindDeviceWireSearchEmpty {
   public static int LAYOUT_RES = R.layout.layout_page_bind_device_wire_search_empty;
   public AppCompatTextView vSearchFail;

   public VhBindDeviceWireSearchEmpty(View view) {
      vSearchFail = view.findViewById(R.id.vSearchFail);
   }
}
