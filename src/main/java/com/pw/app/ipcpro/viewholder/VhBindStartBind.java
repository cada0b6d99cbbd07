/*
 * Resolves the first start-bind page's widgets once from a root view. It shares its field names
 * and ids with the second and wired start-bind holders, differing in its layout resource.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindStartBind {
   /**
    * xml 布局 id
    */
   public static int LAYOUT_RES = R.layout.layout_page_bind_start_bind;
   /**
    * 返回按钮
    */
   public LinearLayout vBack;

   /**
    * 绑定的设备类型图片
    */
   public AppCompatImageView vDeviceType;

   /**
    * 绑定进度条
    */
   public ProgressBar vProgressBar;

   /**
    * 计数布局
    */
   public LinearLayout vShowCount;

   /**
    * 计数
    */
   public AppCompatTextView vCount;

   /**
    * 绑定操作提示
    */
   public AppCompatTextView vPrompt;
   /**
    * Each field is filled in declaration order from the passed root. Nothing here checks for null
    * results.
    */
   public VhBindStartBind(View v) {
      vBack = v.findViewById(R.id.vBack);
      vDeviceType = v.findViewById(R.id.vDeviceType);
      vProgressBar = v.findViewById(R.id.vProgressBar);
      vShowCount = v.findViewById(R.id.vShowCount);
      vCount = v.findViewById(R.id.vCount);
      vPrompt = v.findViewById(R.id.vPrompt);
   }
}
