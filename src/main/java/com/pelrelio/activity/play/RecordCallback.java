/*
 * One-method callback handing the record press, for start or stop alike, to the hosting page.
 */
package com.pelrelio.activity.play;

/**
 * The record button of the play controls was pressed, with the storage permission granted: the
 * host starts recording what is playing, or stops the recording that runs.
 */
public interface RecordCallback {
    void onRecord();
}
