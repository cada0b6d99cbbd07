/*
 * Binds the bind-device page's FrameLayout container; it uses the same vContainer id as VhBind but
 * inside a different layout.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import com.melmero.R;

public class VhBindDevice {

    public static int LAYOUT_RES = R.layout.layout_page_bind_device;
    public FrameLayout vContainer;

    public VhBindDevice(View root) {
        vContainer = (FrameLayout) root.findViewById(R.id.vContainer);
    }

}
