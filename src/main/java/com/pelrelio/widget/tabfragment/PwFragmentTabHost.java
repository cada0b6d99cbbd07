/*
 * Subclasses the support tab host to keep the FragmentManager passed to setup. Callers can then
 * look up a tab's fragment by its tag, and queued fragment transactions run once the host screen
 * resumes.
 */
package com.pelrelio.widget.tabfragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

/**
 * The tab host of the main screen: each tab shows a fragment, made when the tab is first shown
 * and kept (detached) while another tab shows.
 */
public class PwFragmentTabHost extends FragmentTabHost {

    /**
     * This is null until setup runs. Both methods below check for null, so calling them earlier
     * returns null or does nothing instead of failing.
     */
    private FragmentManager fragmentManager;

    public PwFragmentTabHost(Context context) {
        super(context);
    }

    public PwFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        this.fragmentManager = manager;
    }

    /**
     * The fragment of the tab with this tag, or null while that tab has not been shown.
     */
    public Fragment getFragmentByTag(String tag) {
        return fragmentManager == null ? null : fragmentManager.findFragmentByTag(tag);
    }

    /**
     * The host screen has resumed: the tab changes made while it was away are carried out now.
     */
    public void onHostResumed() {
        // Queued transactions are skipped while the manager's state is saved, so none runs between
        // saving and restoring that state.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            fragmentManager.executePendingTransactions();
        }
    }
}
