/*
 * Holds the widgets of the wired start-bind page. It has the same six fields and ids as the other
 * start-bind holders but its own layout resource.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindStartBindWire {
   public static int LAYOUT_RES = R.layout.layout_page_bind_start_bind_wire;
   public LinearLayout vBack;
   public AppCompatImageView vDeviceType;
   public ProgressBar vProgressBar;
   public LinearLayout vShowCount;
   public AppCompatTextView vCount;
   public AppCompatTextView vPrompt;

   /**
    * Lookups run once, and a missing id leaves its field null.
    */
   public VhBindStartBindWire(View view) {
      vBack = view.findViewById(R.id.vBack);
      vDeviceType = view.findViewById(R.id.vDeviceType);
      vProgressBar = view.findViewById(R.id.vProgressBar);
      vShowCount = view.findViewById(R.id.vShowCount);
      vCount = view.findViewById(R.id.vCount);
      vPrompt = view.findViewById(R.id.vPrompt);
   }
}
