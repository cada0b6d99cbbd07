/*
 * Gathers the widgets of the full-screen live view page into public fields. These are the video
 * surface, a top bar with device name, time, the vBps and vKb readouts, definition and battery,
 * and overlays for play info, talk and four Ptz arrows. They also include extra frames, a function
 * row of voice, record, capture, full-screen and more buttons, and a tab bar over a function
 * container. The constructor resolves them all from one content view, so later code reads fields
 * instead of searching the tree. Visibility and listeners stay with the caller.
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
import com.un.componentax.widget.tablayout.LinearLayoutTab;

public class VhRealPlayFull {

    /**
     * The constructor neither reads nor inflates this layout id. Because the field is not final,
     * it can be reassigned at runtime.
     */
    public static int LAYOUT_RES = R.layout.layout_page_real_play_full;

    public SurfaceView vVideoSurface;
    public LinearLayout vBack;
    public AppCompatImageView vIconBack;
    public AppCompatImageView vSecurity;
    public AppCompatTextView vDeviceName;
    public AppCompatTextView vLiveOrPlayback;
    public AppCompatTextView vTime;
    public FrameLayout vLayoutBattery;
    public LinearLayout vInfoKb;
    public AppCompatTextView vBps;
    public AppCompatTextView vKb;
    public ProgressBar vBatteryIcon;
    public AppCompatTextView vBatteryPersent;
    public LinearLayout vDefinitionLayout;
    public AppCompatTextView vDefinition;
    public AppCompatImageView vDefinitionArrow;

    /**
     * Only this full-screen holder declares vPlaceHolder; the half-screen holder has no such
     * field, so code shared between the two must not assume it.
     */
    public FrameLayout vPlaceHolder;
    public AppCompatTextView vSecurityPrompt;
    public LinearLayout vPlayInfoLayout;
    public AppCompatTextView vPlayInfo;
    public AppCompatTextView vSecurityIfFail;
    public LinearLayout vTalkLayout;
    public ProgressBar vTalkIcon;
    public RelativeLayout vLayoutPtz;
    public AppCompatImageView vPtzLeft;
    public AppCompatImageView vPtzTop;
    public AppCompatImageView vPtzRight;
    public AppCompatImageView vPtzBottom;

    /**
     * vExtraLayout, like vMore below, exists only in this holder; the half-screen holder has
     * vExtraFunc instead.
     */
    public LinearLayout vExtraLayout;
    public FrameLayout vUnionFrame;
    public AppCompatImageView vPicUnion;
    public FrameLayout vPlanLayout;
    public FrameLayout vPtzGuard;

    public LinearLayout vFunction;
    public LinearLayout vSwitchVoice;
    public AppCompatImageView vIconSwitchVoice;
    public AppCompatTextView vTextSwitchVoice;
    public LinearLayout vRecord;
    public AppCompatImageView vIconRecord;
    public AppCompatTextView vTextRecord;
    public LinearLayout vCapture;
    public AppCompatImageView vIconCapture;
    public AppCompatTextView vTextCapture;
    public LinearLayout vFullScreen;
    public LinearLayout vMore;
    public AppCompatImageView vIconMore;
    public AppCompatTextView vTextMore;

    /**
     * vTabLayout is the LinearLayoutTab widget from com.un.componentax. A view with that id of any
     * other class makes its assignment throw ClassCastException.
     */
    public FrameLayout vFuncContainer;
    public LinearLayoutTab vTabLayout;

    /**
     * Each call searches the whole subtree of mContentView for one id, and the lookups are
     * independent. Their order, which differs from the field order around vLayoutBattery,
     * therefore has no effect. A null mContentView throws NullPointerException on the first call.
     */
    public VhRealPlayFull(View mContentView) {
        vVideoSurface = mContentView.findViewById(R.id.vVideoSurface);
        vBack = mContentView.findViewById(R.id.vBack);
        vIconBack = mContentView.findViewById(R.id.vIconBack);
        vSecurity = mContentView.findViewById(R.id.vSecurity);
        vDeviceName = mContentView.findViewById(R.id.vDeviceName);
        vLiveOrPlayback = mContentView.findViewById(R.id.vLiveOrPlayback);
        vTime = mContentView.findViewById(R.id.vTime);
        vInfoKb = mContentView.findViewById(R.id.vInfoKb);
        vBps = mContentView.findViewById(R.id.vBps);
        vKb = mContentView.findViewById(R.id.vKb);
        vDefinitionLayout = mContentView.findViewById(R.id.vDefinitionLayout);
        vDefinition = mContentView.findViewById(R.id.vDefinition);
        vDefinitionArrow = mContentView.findViewById(R.id.vDefinitionArrow);
        vLayoutBattery = mContentView.findViewById(R.id.vLayoutBattery);
        vBatteryIcon = mContentView.findViewById(R.id.vBatteryIcon);
        vBatteryPersent = mContentView.findViewById(R.id.vBatteryPersent);
        vPlaceHolder = mContentView.findViewById(R.id.vPlaceHolder);
        vSecurityPrompt = mContentView.findViewById(R.id.vSecurityPrompt);
        vPlayInfoLayout = mContentView.findViewById(R.id.vPlayInfoLayout);
        vPlayInfo = mContentView.findViewById(R.id.vPlayInfo);
        vSecurityIfFail = mContentView.findViewById(R.id.vSecurityIfFail);
        vTalkLayout = mContentView.findViewById(R.id.vTalkLayout);
        vTalkIcon = mContentView.findViewById(R.id.vTalkIcon);
        vLayoutPtz = mContentView.findViewById(R.id.vLayoutPtz);
        vPtzLeft = mContentView.findViewById(R.id.vPtzLeft);
        vPtzTop = mContentView.findViewById(R.id.vPtzTop);
        vPtzRight = mContentView.findViewById(R.id.vPtzRight);
        vPtzBottom = mContentView.findViewById(R.id.vPtzBottom);

        // If the layout lacks any of these ids, the field stays null and the first method call on
        // it throws NullPointerException. Removing a view from the layout therefore needs a null
        // check or removal of the field.
        vExtraLayout = mContentView.findViewById(R.id.vExtraLayout);
        vUnionFrame = mContentView.findViewById(R.id.vUnionFrame);
        vPicUnion = mContentView.findViewById(R.id.vPicUnion);
        vPlanLayout = mContentView.findViewById(R.id.vPlanLayout);
        vPtzGuard = mContentView.findViewById(R.id.vPtzGuard);

        vFunction = mContentView.findViewById(R.id.vFunction);
        vSwitchVoice = mContentView.findViewById(R.id.vSwitchVoice);
        vIconSwitchVoice = mContentView.findViewById(R.id.vIconSwitchVoice);
        vTextSwitchVoice = mContentView.findViewById(R.id.vTextSwitchVoice);
        vRecord = mContentView.findViewById(R.id.vRecord);
        vIconRecord = mContentView.findViewById(R.id.vIconRecord);
        vTextRecord = mContentView.findViewById(R.id.vTextRecord);
        vCapture = mContentView.findViewById(R.id.vCapture);
        vIconCapture = mContentView.findViewById(R.id.vIconCapture);
        vTextCapture = mContentView.findViewById(R.id.vTextCapture);
        vFullScreen = mContentView.findViewById(R.id.vFullScreen);
        vMore = mContentView.findViewById(R.id.vMore);
        vIconMore = mContentView.findViewById(R.id.vIconMore);
        vTextMore = mContentView.findViewById(R.id.vTextMore);

        // These are looked up last, but nothing depends on that, since no field is read inside the
        // constructor.
        vFuncContainer = mContentView.findViewById(R.id.vFuncContainer);
        vTabLayout = mContentView.findViewById(R.id.vTabLayout);
    }

}
