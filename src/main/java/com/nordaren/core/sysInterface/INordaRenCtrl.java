package com.nordaren.core.sysInterface;

/** A controller that plays a camera's possibly encrypted media. */
public interface INordaRenCtrl extends IXmSecurityPlayCtrl {
}
