/*
 * Exposes the componentax CardView and the LinearLayout vContainer found under the given root,
 * both looked up once in the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;
import com.un.componentax.widget.cardview.CardView;

public class VhTemplateCard {
    public static int LAYOUT_RES = R.layout.layout_template_card;

    public CardView vCard;
    public LinearLayout vContainer;

    public VhTemplateCard(View rootView) {
        vCard = rootView.findViewById(R.id.vCard);
        vContainer = rootView.findViewById(R.id.vContainer);
    }
}
