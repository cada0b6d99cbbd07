/*
 * Holds the back row, title, container and confirm views found under the given root, each looked
 * up once; a missing id leaves its field null instead of failing here.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhScheduleAdd {
    public static int LAYOUT_RES = R.layout.layout_page_schedule_add;

    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    public LinearLayout vContainer;
    public AppCompatTextView vConfirm;

    public VhScheduleAdd(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vTitle = rootView.findViewById(R.id.vTitle);
        vContainer = rootView.findViewById(R.id.vContainer);
        vConfirm = rootView.findViewById(R.id.vConfirm);
    }
}
