/*
 * Caches the QR-code binding page's widgets: back and gallery buttons, a frame for the camera
 * surface, a light prompt area and two alternative binding actions.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindQrCode {
   public static int LAYOUT_RES = R.layout.layout_page_bind_qr_code;
   /**
    * 返回按钮
    */
   public LinearLayout vBack;
   /**
    * 相册按钮
    */
   public LinearLayout vGallery;
   /**
    * A camera surface can be added to this FrameLayout; this holder only finds it.
    */
   public FrameLayout vCameraSurfaceContainer;
   /**
    * This LinearLayout is separate from vLightPrompt and is resolved by its own id.
    */
   public LinearLayout vClipLight;
   /**
    * 光线提示
    */
   public AppCompatTextView vLightPrompt;

   /**
    * 有线连接
    */
   public AppCompatTextView vBindByCable;
   /**
    * 自主选择
    */
   public AppCompatTextView vSelectBySelf;

   /**
    * Each lookup searches the given view and its descendants.
    */
   public VhBindQrCode(View v) {
      vBack = v.findViewById(R.id.vBack);
      vGallery = v.findViewById(R.id.vGallery);
      vCameraSurfaceContainer = v.findViewById(R.id.vCameraSurfaceContainer);
      vClipLight = v.findViewById(R.id.vClipLight);
      vLightPrompt = v.findViewById(R.id.vLightPrompt);
      vBindByCable = v.findViewById(R.id.vBindByCable);
      vSelectBySelf = v.findViewById(R.id.vSelectBySelf);
   }
}
