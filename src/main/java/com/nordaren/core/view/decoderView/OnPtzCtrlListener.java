/*
 * Three callbacks, onPTZMoveTo, onPTZMoveBy and onPTZVideo, each carry one Xm3DPoint.
 */
package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.Xm3DPoint;

/** Pan and tilt asked for by touching a panorama view. */
public interface OnPtzCtrlListener {
    void onPTZMoveTo(Xm3DPoint point);

    void onPTZMoveBy(Xm3DPoint point);

    void onPTZVideo(Xm3DPoint point);
}
