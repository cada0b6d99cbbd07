/*
 * A single boolean release call is the whole contract.
 */
package com.nordaren.core.view.decoderView;

/** The software decoder, whose native instance is released when it is no longer used. */
public interface FFmpegControl {
    boolean release();
}
