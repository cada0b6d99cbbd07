/*
 * A yes-or-no check on a camera's UUID, set on a binder through setDeviceFilter.
 */
package com.nordaren.core.sysInterface;

public interface IDeviceBindFilter {
    boolean filter(String uuid);
}
