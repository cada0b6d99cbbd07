/*
 * Holds the widgets of the half-screen live view page, resolved once in the constructor from a
 * given content view. It has the same top bar, video surface, status overlays, four Ptz arrows,
 * function row and tab bar as the full-screen holder. It differs from the full-screen set in
 * having no vPlaceHolder, vExtraLayout or vMore, and in adding vExtraFunc. Code handling both
 * holders must therefore treat those fields separately. The fields are public and not final, so
 * callers can read and reassign them freely.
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

public class VhRealPlayHalf {

    /**
     * Names a different layout from the full-screen holder, though most ids match; the constructor
     * does not read it.
     */
    public static int LAYOUT_RES = R.layout.layout_page_real_play_half;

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
     * The surface is declared after the top bar here, unlike in the full-screen holder where it
     * comes first; field order has no effect on binding.
     */
    public SurfaceView vVideoSurface;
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
    /**
     * Unlike the full-screen holder, the icon and text of More are kept without a vMore row field.
     */
    public AppCompatImageView vIconMore;
    public AppCompatTextView vTextMore;

    public LinearLayout vExtraFunc;//额外功能容器
    public FrameLayout vFuncContainer;
    /**
     * The LinearLayoutTab from com.un.componentax; a view with this id of another class makes the
     * assignment throw ClassCastException.
     */
    public LinearLayoutTab vTabLayout;

    /**
     * All lookups run against the subtree of the given view. An id that is not present leaves its
     * field null, with no error until the field is used. Passing null throws NullPointerException
     * at the first lookup.
     */
    public VhRealPlayHalf(View mContentView) {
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

        // Lookups do not depend on one another, so this group can be moved without effect.
        vVideoSurface = mContentView.findViewById(R.id.vVideoSurface);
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
        vIconMore = mContentView.findViewById(R.id.vIconMore);
        vTextMore = mContentView.findViewById(R.id.vTextMore);
        // Resolved with the function row, matching its declaration; if the layout lacks
        // vExtraFunc, the field stays null.
        vExtraFunc = mContentView.findViewById(R.id.vExtraFunc);

        // These are looked up last, but no field is read inside the constructor, so nothing
        // requires this order.
        vFuncContainer = mContentView.findViewById(R.id.vFuncContainer);
        vTabLayout = mContentView.findViewById(R.id.vTabLayout);
    }

}
