/*
 * Resolves the manual binding step page's widgets. It has two alternative button areas, a single
 * next action and a yes/no pair, and each is wrapped in its own LinearLayout field.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindManual {
   /**
    * Layout resource for this page. It is public and static, so it can be read without an
    * instance.
    */
   public static int LAYOUT_RES = R.layout.layout_page_bind_manual;
   /**
    * 返回按钮
    */
   public LinearLayout vBack;
   /**
    * 提示文本
    */
   public AppCompatTextView vBindType;

   /**
    * 动画的图片
    */
   public AppCompatImageView vAnimImg;

   /**
    * 下一步布局
    */
   public LinearLayout vLayoutNext;
   /**
    * 下一步文本按钮
    */
   public AppCompatTextView vNext;

   /**
    * 是或否 布局
    */
   public LinearLayout vLayoutConfirm;
   /**
    * 是文本按钮
    */
   public AppCompatTextView vYes;
   /**
    * 否文本按钮
    */
   public AppCompatTextView vNo;

   /**
    * All eight fields are looked up under the same root, and a missing id leaves its field null.
    */
   public VhBindManual(View view) {
      vBack = view.findViewById(R.id.vBack);
      vBindType = view.findViewById(R.id.vBindType);
      vAnimImg = view.findViewById(R.id.vAnimImg);
      vLayoutNext = view.findViewById(R.id.vLayoutNext);
      vNext = view.findViewById(R.id.vNext);
      vLayoutConfirm = view.findViewById(R.id.vLayoutConfirm);
      vYes = view.findViewById(R.id.vYes);
      vNo = view.findViewById(R.id.vNo);
   }
}
