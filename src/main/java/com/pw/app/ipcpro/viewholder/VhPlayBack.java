/*
 * Holds the playback page views: a ScrollViewNonIntercept, a direct view, current time and date
 * texts, a ViewPlayBackTimeLine, a clip card, and an info layout with its text. Each is found once
 * by id from the page view, so callers reach the timeline and texts without further lookups.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pw.app.ipcpro.widget.ScrollViewNonIntercept;
import com.pw.app.ipcpro.widget.ViewPlayBackTimeLine;
import com.melmero.R;

public class VhPlayBack {

    public static int LAYOUT_RES = R.layout.layout_page_play_back;
    public ScrollViewNonIntercept vLayoutScroll;
    public LinearLayoutCompat vDirectView;
    public AppCompatTextView vCurrentTime;
    public ViewPlayBackTimeLine vTimeLine;
    public LinearLayout vClipCard;
    public AppCompatTextView vCurrentDate;
    public LinearLayout vInfoLayout;
    public AppCompatTextView vInfoText;

    /**
     * VhPlayBackDark looks up these same eight ids, so code written against one holder's fields
     * fits the other; only LAYOUT_RES differs.
     */
    public VhPlayBack(View view) {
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
