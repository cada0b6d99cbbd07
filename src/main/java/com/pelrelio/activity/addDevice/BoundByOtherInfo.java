/*
 * Immutable pair of final fields, set once in the constructor and read directly by whoever handles
 * the report.
 */
package com.pelrelio.activity.addDevice;

/**
 * A device the bind found on another account: its uuid and the account that holds it, as the
 * bind listener reports them.
 */
public class BoundByOtherInfo {
    public final String uuid;
    public final String owner;

    public BoundByOtherInfo(String uuid, String owner) {
        this.uuid = uuid;
        this.owner = owner;
    }
}
