package com.nordaren.core.model;

/**
 * A timer of an IoT socket.
 */
public class xmIotTimeSchedule {
}
