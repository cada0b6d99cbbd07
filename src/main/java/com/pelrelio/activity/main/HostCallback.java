package com.pelrelio.activity.main;

/**
 * What a main-screen tab tells the activity that hosts it.
 */
public interface HostCallback {

    /**
     * The tab has put its page in place.
     */
    void onHostReady();

    /**
     * A row of the tab's list was tapped.
     */
    default void onListItemClick() {
    }
}
