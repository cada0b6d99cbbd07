/*
 * Two constants used as a choice, with no values attached to them.
 */
package com.nordaren.core.model;

/** How the Wi-Fi settings are sent to a camera being bound. */
public enum XmLinkType {
    SmartLink, MixLink
}
