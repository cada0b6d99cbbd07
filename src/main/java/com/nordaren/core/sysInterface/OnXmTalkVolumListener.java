/*
 * Given the talk volume as an int each time it changes.
 */
package com.nordaren.core.sysInterface;

public interface OnXmTalkVolumListener {
    void onVolumeChange(int volume);
}
