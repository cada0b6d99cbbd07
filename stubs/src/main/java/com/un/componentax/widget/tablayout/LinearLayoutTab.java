// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): a tab
// bar laid out as a LinearLayout.
package com.un.componentax.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are views added with a tag; in a horizontal bar they share the width equally. A tap asks
 * the OnTabChangeNotify (onBefore may cancel it) and then selects the tab; selectTab selects
 * without asking. Every selection redraws all tabs through the TabViewAdapter and then reports
 * onAfter(oldTag, newTag), also when the tab was already selected.
 */
public class LinearLayoutTab extends LinearLayout {
    private final List<View> tabs = new ArrayList<>();
    private final List<Object> tags = new ArrayList<>();
    private Object selectedTag;
    private TabViewAdapter tabViewAdapter;
    private OnTabChangeNotify onTabChangeNotify;

    public LinearLayoutTab(Context context) {
        super(context);
    }

    public LinearLayoutTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabViewAdapter(TabViewAdapter adapter) {
        this.tabViewAdapter = adapter;
        updateTabStates();
    }

    public void setOnTabChangeNotify(OnTabChangeNotify notify) {
        this.onTabChangeNotify = notify;
    }

    public void addTab(View tab, final Object tag) {
        ViewGroup.LayoutParams old = tab.getLayoutParams();
        LayoutParams params;
        if (getOrientation() == HORIZONTAL) {
            params = new LayoutParams(0, old == null ? LayoutParams.MATCH_PARENT : old.height, 1f);
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, old == null ? LayoutParams.WRAP_CONTENT : old.height);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTabChangeNotify notify = onTabChangeNotify;
                if (notify != null && notify.onBefore(selectedTag, tag)) {
                    return;
                }
                select(tag);
            }
        });
        tabs.add(tab);
        tags.add(tag);
        addView(tab, params);
        if (tabViewAdapter != null) {
            tabViewAdapter.changeState(tab, tag, tag != null && tag.equals(selectedTag));
        }
    }

    /**
     * Selects the tab with this tag without asking onBefore.
     */
    public void selectTab(Object tag) {
        select(tag);
    }

    private void select(Object tag) {
        Object oldTag = selectedTag;
        selectedTag = tag;
        updateTabStates();
        OnTabChangeNotify notify = onTabChangeNotify;
        if (notify != null) {
            notify.onAfter(oldTag, tag);
        }
    }

    private void updateTabStates() {
        if (tabViewAdapter == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            Object tag = tags.get(i);
            tabViewAdapter.changeState(tabs.get(i), tag, tag != null && tag.equals(selectedTag));
        }
    }
}
