/*
 * Sets a camera's owner account and the security password for play.
 */
package com.nordaren.core.sysInterface;

public interface IXmSecurityPlayCtrl {
    boolean setOwnerAccount(int cameraId, String ownerName);

    boolean setSecurityPsw(String securityPsw);
}
