package com.pelrelio.widget.pullSwipeMenuListview;

/**
 * The actions a row of PullToRefreshSwipeMenuListView offers when swiped open, handed to
 * OnMenuItemClickListener with the index of the one tapped. The device list builds no such menu:
 * its rows carry their share and settings buttons themselves.
 */
public class SwipeMenu {
}
