/*
 * Told of a return to the origin region, of a region change with its screen mode and arrays, or of
 * a new region size.
 */
package com.nordaren.core.view.decoderView;

public interface OnGlRegionChangeListener {
    void onGlOriginRegion();

    void onGlRegionChange(int regionWidth, int regionHeight, int screenMode, int[] heights, int[] widths, float[] starts, float[] ends);

    void onGlRegionSize(int width, int height);
}
