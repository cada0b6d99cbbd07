/*
 * Base for tab items holding an integer state that starts at -1; each change is handed to a
 * StateUiUpdater that restyles the item, and the TabListener is kept for subclasses to report
 * taps.
 */
package com.pelrelio.widget.common.tab.tab_item;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StateControlTabItemLayout extends FrameLayout {
    protected int state = -1;
    protected TabListener tabListener;

    private StateUiUpdater stateUiUpdater;

    public StateControlTabItemLayout(@NonNull Context context) {
        super(context);
    }

    public StateControlTabItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StateControlTabItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The updater runs on every call, even when the value is unchanged; with no updater, the value
     * is only stored.
     */
    public void setState(int state) {
        this.state = state;
        if (stateUiUpdater != null) {
            stateUiUpdater.onStateChanged(this, this.state);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Setting an updater does not apply the current state; call refreshStateUI afterwards for
     * that.
     */
    public void setFuncUpdateStateUI(StateUiUpdater uiUpdater) {
        this.stateUiUpdater = uiUpdater;
    }

    public void setOnTabEvent(TabListener tabListener) {
        this.tabListener = tabListener;
    }
    public void refreshStateUI(){
        if(stateUiUpdater!=null) stateUiUpdater.refreshStateUI(this);
    }
}
