/*
 * Adds nothing; it passes the target and listener on to SelectionHelper.
 */
package com.pelrelio.myview.selection;

/**
 * SelectionHelper under the name some screens use.
 */
public class SelectionManager extends SelectionHelper {

    public SelectionManager(SelectionTarget target, SelectionListener listener) {
        super(target, listener);
    }
}
