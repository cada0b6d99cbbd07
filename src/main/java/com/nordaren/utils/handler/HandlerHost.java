/*
 * isAlive is checked before every message the handler delivers.
 */
package com.nordaren.utils.handler;

/** A service that hands work to a handler; its messages are dropped once it is gone. */
public interface HandlerHost {
    boolean isAlive();
}
