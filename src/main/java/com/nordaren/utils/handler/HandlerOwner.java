/*
 * isActive is checked on the handler's own thread before each message.
 */
package com.nordaren.utils.handler;

/** A screen that hands work to a handler; its messages are dropped once it is no longer active. */
public interface HandlerOwner {
    boolean isActive();
}
