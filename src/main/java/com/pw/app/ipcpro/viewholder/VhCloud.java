/*
 * Keeps the cloud page's back button and a FrameLayout container as public fields, resolved once
 * by id from a given root view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhCloud {
   public static int LAYOUT_RES = R.layout.layout_page_cloud;
   public LinearLayout vBack;
   public FrameLayout vContainer;

   public VhCloud(View view) {
      vBack = view.findViewById(R.id.vBack);
      vContainer = view.findViewById(R.id.vContainer);
   }
}
