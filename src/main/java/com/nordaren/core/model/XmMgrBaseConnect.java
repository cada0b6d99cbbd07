/*
 * Public fields set by the constructor and free to change afterwards; nothing checks the address
 * or the port range.
 */
package com.nordaren.core.model;

/**
 * Where to reach the manager server or a camera directly: the connection type, address, port and
 * the camera it is for.
 */
public class XmMgrBaseConnect {
    public int type;
    public String ip;
    public int port;
    public int cameraId;

    public XmMgrBaseConnect(int type, String ip, int port, int cameraId) {
        this.type = type;
        this.ip = ip;
        this.port = port;
        this.cameraId = cameraId;
    }
}
