/*
 * Hosts the alarm list as a child fragment and forwards alarm notices to it. The child is added
 * once and synchronously, so it can be found before the host is told the tab is ready. Notices
 * that arrive before the child has a view, or after the tab is detached, are dropped rather than
 * queued.
 */
package com.pelrelio.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrelio.R;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.db.model.DbXmAlarm;

/**
 * The main screen's alarm tab. Its page is the list of the alarms the app has stored
 * (V2AlarmFragment: the last days with their alarm counts, each opening that day's alarms per
 * camera). The main screen tells the tab of each new alarm and of an alarm push that opened it
 * (AlarmChangeListener); the tab hands that on to its page and tells its host once the page is in
 * place (HostCallback).
 */
public class FragmentAlarmV3 extends BaseFragment implements AlarmChangeListener {

    /**
     * The same tag both adds and finds the page, so the two uses must match.
     */
    private static final String TAG_ALARM_LIST = "alarm_list";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_v3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the child manager already holds the page.
        if (getChildFragmentManager().findFragmentByTag(TAG_ALARM_LIST) == null) {
            // commitNow rather than commit, so the page already exists when onHostReady runs below
            // and the host may call straight back into the tab.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_alarm_content, new V2AlarmFragment(), TAG_ALARM_LIST)
                    .commitNow();
        }
        // Only a host that implements HostCallback is told; any other host hears nothing.
        if (getActivity() instanceof HostCallback) {
            ((HostCallback) getActivity()).onHostReady();
        }
    }

    private AlarmChangeListener alarmPage() {
        // getChildFragmentManager throws while the fragment is not attached, so this check must
        // come first.
        if (!isAdded()) {
            return null;
        }
        Fragment page = getChildFragmentManager().findFragmentByTag(TAG_ALARM_LIST);
        // The page reads its list on a worker it starts once its view exists.
        if (page instanceof AlarmChangeListener && page.getView() != null) {
            return (AlarmChangeListener) page;
        }
        return null;
    }

    @Override
    public void onAlarmChanged(boolean show, DbXmAlarm alarm) {
        // With no ready page the notice is lost; nothing is stored for later.
        AlarmChangeListener page = alarmPage();
        if (page != null) {
            page.onAlarmChanged(show, alarm);
        }
    }

    @Override
    public void onAlarmStateChanged(boolean showAlarmIcon, int battery) {
        AlarmChangeListener page = alarmPage();
        if (page != null) {
            page.onAlarmStateChanged(showAlarmIcon, battery);
        }
    }
}
