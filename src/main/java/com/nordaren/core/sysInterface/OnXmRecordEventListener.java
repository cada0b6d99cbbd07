/*
 * Told, with no data, when the record format changes.
 */
package com.nordaren.core.sysInterface;

public interface OnXmRecordEventListener {
    void onRecordFormatChange();
}
