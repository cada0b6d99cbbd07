/*
 * Looks up each view this class exposes under one root view, once, in the constructor, and keeps
 * it in a public field of matching widget type. Screen code can then reach the video surface, text
 * labels, progress bars, the vPtz images and the function rows without repeated lookups. The
 * fields are plain references with no listeners or state of their own. Any change to the layout's
 * ids or widget types has to be mirrored here.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhRealPlayLand {
    /**
     * The root passed to the constructor should come from inflating this layout; any id below that
     * is missing from it leaves its field null, and nothing here checks for that.
     */
    public static int LAYOUT_RES = R.layout.layout_page_real_play_land;

    /**
     * Only the SurfaceView reference is kept; this class adds no surface callbacks to it.
     */
    public SurfaceView vVideoSurface;
    public LinearLayout vOtherFunc;

    public LinearLayout vBack;
    public AppCompatImageView vIconBack;
    public AppCompatImageView vSecurity;
    public AppCompatTextView vDeviceName;
    public AppCompatTextView vLiveOrPlayback;
    public AppCompatTextView vTime;

    public LinearLayout vInfoKb;
    public AppCompatTextView vBps;
    public AppCompatTextView vKb;

    public LinearLayout vDefinitionLayout;
    public AppCompatTextView vDefinition;
    public AppCompatImageView vDefinitionArrow;

    /**
     * The holder binds a ProgressBar and text views here but writes no values to them, so turning
     * any reading into bar progress or text is done elsewhere.
     */
    public FrameLayout vLayoutBattery;
    public ProgressBar vBatteryIcon;
    public AppCompatTextView vBatteryPersent;
    public AppCompatTextView vSecurityPrompt;

    public LinearLayout vPlayInfoLayout;
    public AppCompatTextView vPlayInfo;

    /**
     * The group and its four image views are found independently: each lookup searches the whole
     * tree under rootView, not just vLayoutPtz.
     */
    public RelativeLayout vLayoutPtz;
    public AppCompatImageView vPtzLeft;
    public AppCompatImageView vPtzTop;
    public AppCompatImageView vPtzRight;
    public AppCompatImageView vPtzBottom;

    public LinearLayout vFunction;
    public LinearLayout vSwitchVoice;
    public AppCompatImageView vIconSwitchVoice;
    public AppCompatTextView vTextSwitchVoice;
    public LinearLayout vTalk;
    public AppCompatImageView vIconTalk;
    public AppCompatTextView vTextTalk;
    public LinearLayout vRecord;
    public AppCompatImageView vIconRecord;
    public AppCompatTextView vTextRecord;
    public LinearLayout vCapture;
    public AppCompatImageView vIconCapture;
    public AppCompatTextView vTextCapture;
    public LinearLayout vTalkLayout;
    public ProgressBar vTalkIcon;

    /**
     * Every lookup runs against rootView, which findViewById searches together with its
     * descendants, returning the first view with that id or null. The generic findViewById casts
     * each result to the declared field type. If a widget's type changes in the layout but the
     * field here does not, construction throws ClassCastException.
     */
    public VhRealPlayLand(View rootView) {
        vVideoSurface = rootView.findViewById(R.id.vVideoSurface);
        vOtherFunc = rootView.findViewById(R.id.vOtherFunc);

        vBack = rootView.findViewById(R.id.vBack);
        vIconBack = rootView.findViewById(R.id.vIconBack);
        vSecurity = rootView.findViewById(R.id.vSecurity);
        vDeviceName = rootView.findViewById(R.id.vDeviceName);
        vLiveOrPlayback = rootView.findViewById(R.id.vLiveOrPlayback);
        vTime = rootView.findViewById(R.id.vTime);

        vInfoKb = rootView.findViewById(R.id.vInfoKb);
        vBps = rootView.findViewById(R.id.vBps);
        vKb = rootView.findViewById(R.id.vKb);

        vDefinitionLayout = rootView.findViewById(R.id.vDefinitionLayout);
        vDefinition = rootView.findViewById(R.id.vDefinition);
        vDefinitionArrow = rootView.findViewById(R.id.vDefinitionArrow);

        vLayoutBattery = rootView.findViewById(R.id.vLayoutBattery);
        vBatteryIcon = rootView.findViewById(R.id.vBatteryIcon);
        vBatteryPersent = rootView.findViewById(R.id.vBatteryPersent);
        vSecurityPrompt = rootView.findViewById(R.id.vSecurityPrompt);

        vPlayInfoLayout = rootView.findViewById(R.id.vPlayInfoLayout);
        vPlayInfo = rootView.findViewById(R.id.vPlayInfo);

        vLayoutPtz = rootView.findViewById(R.id.vLayoutPtz);
        vPtzLeft = rootView.findViewById(R.id.vPtzLeft);
        vPtzTop = rootView.findViewById(R.id.vPtzTop);
        vPtzRight = rootView.findViewById(R.id.vPtzRight);
        vPtzBottom = rootView.findViewById(R.id.vPtzBottom);

        vFunction = rootView.findViewById(R.id.vFunction);
        vSwitchVoice = rootView.findViewById(R.id.vSwitchVoice);
        vIconSwitchVoice = rootView.findViewById(R.id.vIconSwitchVoice);
        vTextSwitchVoice = rootView.findViewById(R.id.vTextSwitchVoice);
        vTalk = rootView.findViewById(R.id.vTalk);
        vIconTalk = rootView.findViewById(R.id.vIconTalk);
        vTextTalk = rootView.findViewById(R.id.vTextTalk);
        vRecord = rootView.findViewById(R.id.vRecord);
        vIconRecord = rootView.findViewById(R.id.vIconRecord);
        vTextRecord = rootView.findViewById(R.id.vTextRecord);
        vCapture = rootView.findViewById(R.id.vCapture);
        vIconCapture = rootView.findViewById(R.id.vIconCapture);
        vTextCapture = rootView.findViewById(R.id.vTextCapture);
        // vTalkLayout and vTalkIcon have their own ids, separate from vTalk and its icon and text,
        // so each group is bound on its own.
        vTalkLayout = rootView.findViewById(R.id.vTalkLayout);
        vTalkIcon = rootView.findViewById(R.id.vTalkIcon);
    }
}
