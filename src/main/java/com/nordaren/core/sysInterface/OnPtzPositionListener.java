/*
 * Given the video position as an Xm3DPoint; set through a DecoderControl.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.Xm3DPoint;

public interface OnPtzPositionListener {
    void onPtzVideoPosition(Xm3DPoint point);
}
