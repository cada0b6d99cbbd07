/*
 * Holds direct references to the views of the alarm list page, looked up once from an inflated
 * root. They cover a date selector with its text, a type selector with its text, a card block, a
 * camera selector showing a device name and an alarm count, a pull-to-refresh layout wrapping the
 * alarm RecyclerView, and an info area with text. Page code reads and writes these public fields
 * directly.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.un.componentax.widget.SuperSwipeRefreshLayout;

public class VhAlarmList {

    /**
     * Layout that the constructor's root is expected to be inflated from; every id below must
     * exist in it.
     */
    public static int LAYOUT_RES = R.layout.layout_page_alarm_list;
    public LinearLayout vSelectDate;
    public AppCompatTextView vDate;
    public LinearLayout vSelectType;
    public AppCompatTextView vType;
    public LinearLayout vClipCard;
    public LinearLayout vSelectCamera;
    public AppCompatTextView vDeviceName;
    public AppCompatTextView vAlarmCount;
    public SuperSwipeRefreshLayout vPullLayout;
    public RecyclerView vAlarmList;
    public LinearLayout vInfoLayout;
    public AppCompatTextView vInfoText;

    /**
     * Each cast must match the view's real class in the layout or a ClassCastException is thrown;
     * an id not found under root leaves that field null.
     */
    public VhAlarmList(View root) {
        vSelectDate = (LinearLayout) root.findViewById(R.id.vSelectDate);
        vDate = (AppCompatTextView) root.findViewById(R.id.vDate);
        vSelectType = (LinearLayout) root.findViewById(R.id.vSelectType);
        vType = (AppCompatTextView) root.findViewById(R.id.vType);
        vClipCard = (LinearLayout) root.findViewById(R.id.vClipCard);
        vSelectCamera = (LinearLayout) root.findViewById(R.id.vSelectCamera);
        vDeviceName = (AppCompatTextView) root.findViewById(R.id.vDeviceName);
        vAlarmCount = (AppCompatTextView) root.findViewById(R.id.vAlarmCount);
        vPullLayout = (SuperSwipeRefreshLayout) root.findViewById(R.id.vPullLayout);
        vAlarmList = (RecyclerView) root.findViewById(R.id.vAlarmList);
        vInfoLayout = (LinearLayout) root.findViewById(R.id.vInfoLayout);
        vInfoText = (AppCompatTextView) root.findViewById(R.id.vInfoText);
    }

}
