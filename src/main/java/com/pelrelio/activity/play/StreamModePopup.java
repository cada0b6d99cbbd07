/*
 * Builds the popup once in the constructor and reuses it for every show. show reads the live
 * controller's current mode, colours the three choices and places the popup relative to an anchor
 * view. A click dismisses the popup, maps the clicked view to a mode and asks the live controller
 * to switch. The answer is moved to the main thread and handed to the error listener, if one is
 * set. The popup keeps no mode of its own, so what it marks follows the controller at each show.
 */
package com.pelrelio.activity.play;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

/**
 * The live stream's quality choice: HD, standard (fluency) or automatic. The mode in use is shown
 * in the primary colour; choosing another switches the live stream, and the outcome goes to the
 * error listener on the main thread.
 */
public class StreamModePopup implements View.OnClickListener {
    /**
     * Used for inflating, for colours and for getting back to the main thread.
     */
    private final BaseActivity activity;
    /**
     * userId and cameraId only go into the log of a successful switch; the switch itself acts on
     * the global live controller.
     */
    private final int userId;
    private final int cameraId;
    private final PopupWindow popup;
    private final TextView hdText, fluencyText, autoText;
    /**
     * Optional: while null, switch outcomes are dropped. It is read when the result arrives, not
     * when the switch was asked, so a listener set in between still hears it.
     */
    private PlayErrorListener errorListener;

    public StreamModePopup(BaseActivity activity, int userId, int cameraId) {
        this.activity = activity;
        this.userId = userId;
        this.cameraId = cameraId;
        // Inflated with no parent, so the popup sizes the content from WRAP_CONTENT.
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_stream_mode, null);
        hdText = (TextView) content.findViewById(R.id.tv_stream_hd);
        fluencyText = (TextView) content.findViewById(R.id.tv_stream_fluency);
        autoText = (TextView) content.findViewById(R.id.tv_stream_auto);
        hdText.setOnClickListener(this);
        fluencyText.setOnClickListener(this);
        autoText.setOnClickListener(this);
        // focusable true lets the popup take touches and the back key; with outside touchable, a
        // tap elsewhere dismisses it.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
    }

    public void setErrorListener(PlayErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Shows the choice over anchor, its top centred at x and y from the anchor's top left.
     */
    public void show(View anchor, int x, int y) {
        // Asked again on every show, since the mode can change elsewhere between shows.
        XmStreamMode mode = XmSystemManager.getInstance().xmGetRealplayController().getStreamMode();
        markMode(hdText, mode == XmStreamMode.ModeHd);
        markMode(fluencyText, mode == XmStreamMode.ModeFluency);
        markMode(autoText, mode == XmStreamMode.ModeAdapter);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        View content = popup.getContentView();
        // Measured before showing so its width is known for centring.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: an anchor at 100, 400 in the window, x 50, y 20 and a measured width of 120 put
        // the popup's left edge at 100 + 50 - 60 = 90 and its top at 420.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START,
                location[0] + x - content.getMeasuredWidth() / 2, location[1] + y);
    }

    public void dismiss() {
        // Does nothing when the popup is already hidden, so onClick can call it every time.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void markMode(TextView text, boolean current) {
        // Every choice is recoloured, so a mode marked on an earlier show does not stay marked.
        text.setTextColor(activity.getResources().getColor(current ? R.color.color_primary : R.color.color_text_privary));
    }

    @Override
    public void onClick(View v) {
        // Closed before the switch starts, so the popup never waits on the controller's answer.
        dismiss();
        final XmStreamMode mode;
        if (v == hdText) {
            mode = XmStreamMode.ModeHd;
        } else if (v == fluencyText) {
            mode = XmStreamMode.ModeFluency;
        } else {
            // Any view other than the HD and fluency texts means automatic; only the three texts
            // carry this listener.
            mode = XmStreamMode.ModeAdapter;
        }
        IXmRealplayCameraCtrl realplayCtrl = XmSystemManager.getInstance().xmGetRealplayController();
        // The controller refuses the switch itself when this account may not change the stream.
        realplayCtrl.xmSwitchStream(mode, new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                // Only a successful switch is logged, with the mode's enum name.
                XmEventLogger.logEvent(LogModule.Realplay, new LogParam("streammode", mode.name()),
                        new LogParam("cameraid", "" + cameraId), new LogParam("userid", "" + userId));
                // Both outcomes are moved onto the main thread before the listener is told.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorListener != null) {
                            errorListener.onStreamModeChanged(mode);
                        }
                    }
                });
            }

            @Override
            public void onErr(final XmErrInfo err) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorListener != null) {
                            errorListener.onPlayError(err);
                        }
                    }
                });
            }
        });
    }
}
