/*
 * Three constants whose ordinals follow their declaration order, so reordering them changes
 * ordinal().
 */
package com.nordaren.core.model;

/** The kinds of camera information an info manager keeps after asking once. */
public enum XmInfoCacheState {
    CloudOrder, WifiInfo, LedBright
}
