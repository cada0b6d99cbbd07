/*
 * Same eight fields and ids as VhPlayBack, bound to a separate layout through LAYOUT_RES; the
 * constructor finds each view once in the page view it is given, and any id absent there leaves
 * its field null.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pw.app.ipcpro.widget.ScrollViewNonIntercept;
import com.pw.app.ipcpro.widget.ViewPlayBackTimeLine;
import com.melmero.R;

public class VhPlayBackDark {
    public static int LAYOUT_RES = R.layout.layout_page_play_back_dark;
    public ScrollViewNonIntercept vLayoutScroll;
    public LinearLayoutCompat vDirectView;
    public AppCompatTextView vCurrentTime;
    public ViewPlayBackTimeLine vTimeLine;
    public LinearLayout vClipCard;
    public AppCompatTextView vCurrentDate;
    public LinearLayout vInfoLayout;
    public AppCompatTextView vInfoText;

    /**
     * These lookups mirror VhPlayBack line for line, so a change to one holder's ids must be
     * repeated here to keep the two interchangeable.
     */
    public VhPlayBackDark(View view) {
        vLayoutScroll = view.findViewById(R.id.vLayoutScroll);
        vDirectView = view.findViewById(R.id.vDirectView);
        vCurrentTime = view.findViewById(R.id.vCurrentTime);
        vTimeLine = view.findViewById(R.id.vTimeLine);
        vClipCard = view.findViewById(R.id.vClipCard);
        vCurrentDate = view.findViewById(R.id.vCurrentDate);
        vInfoLayout = view.findViewById(R.id.vInfoLayout);
        vInfoText = view.findViewById(R.id.vInfoText);
    }
}
