/*
 * Mirror of VhPlayFunction with the same five fields and ids but its own LAYOUT_RES, so binding
 * logic written for one holder carries over field for field as long as the ids stay in step.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhPlayFunctionDark {
    public static int LAYOUT_RES = R.layout.layout_page_play_function_dark;
    public LinearLayout vClipCard;
    public LinearLayout vTalk;
    public LinearLayout vExtraContainer;
    public LinearLayout vLower;
    public LinearLayout vRaise;

    public VhPlayFunctionDark(View view) {
        vClipCard = view.findViewById(R.id.vClipCard);
        vTalk = view.findViewById(R.id.vTalk);
        vExtraContainer = view.findViewById(R.id.vExtraContainer);
        vLower = view.findViewById(R.id.vLower);
        vRaise = view.findViewById(R.id.vRaise);
    }
}
