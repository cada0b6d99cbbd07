/*
 * Holds the cloud file deletion page's back button, a settings group and a delete text action,
 * looked up once from a root view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhCloudDeleteFiles {
   public static int LAYOUT_RES = R.layout.layout_page_cloud_delete_files;
   public LinearLayout vBack;
   public LinearLayout vSettings;
   public AppCompatTextView vDelete;

   public VhCloudDeleteFiles(View view) {
      vBack = view.findViewById(R.id.vBack);
      vSettings = view.findViewById(R.id.vSettings);
      vDelete = view.findViewById(R.id.vDelete);
   }
}
