package com.nordaren.core.model;

/**
 * A panorama picture put together by the player.
 */
public class XmPanoEx {
}
