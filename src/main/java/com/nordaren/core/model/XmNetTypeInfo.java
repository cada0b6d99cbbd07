/*
 * One int, read through its getter; it is 0 until filled, and this class has no setter for it.
 */
package com.nordaren.core.model;

/**
 * The kind of network the phone is on.
 */
public class XmNetTypeInfo {
    private int net_type;

    public int getNet_type() {
        return net_type;
    }
}
