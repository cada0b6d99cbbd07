/*
 * Holds the play function panel: a clip card, vTalk, an extra container, and the vLower and vRaise
 * layouts, each found once by id in the view it is given; VhPlayFunctionDark has the same fields
 * with a different LAYOUT_RES.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhPlayFunction {
    public static int LAYOUT_RES = R.layout.layout_page_play_function;
    public LinearLayout vClipCard;
    public LinearLayout vTalk;
    public LinearLayout vExtraContainer;
    public LinearLayout vLower;
    public LinearLayout vRaise;

    public VhPlayFunction(View view) {
        vClipCard = view.findViewById(R.id.vClipCard);
        vTalk = view.findViewById(R.id.vTalk);
        vExtraContainer = view.findViewById(R.id.vExtraContainer);
        vLower = view.findViewById(R.id.vLower);
        vRaise = view.findViewById(R.id.vRaise);
    }
}
