/*
 * Keeps the bind-method page's back button, bind-type text and a container LinearLayout as public
 * fields resolved once from a root view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindWay {
   public static int LAYOUT_RES = R.layout.layout_page_bind_way;
   public LinearLayout vBack;
   public AppCompatTextView vBindType;
   public LinearLayout vContainer;

   /**
    * Missing ids give null fields.
    */
   public VhBindWay(View view) {
      vBack = view.findViewById(R.id.vBack);
      vBindType = view.findViewById(R.id.vBindType);
      vContainer = view.findViewById(R.id.vContainer);
   }
}
