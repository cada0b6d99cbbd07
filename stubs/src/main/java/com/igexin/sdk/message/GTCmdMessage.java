package com.igexin.sdk.message;

/** Stand-in for the Getui push SDK's message model (the push service is a host). */
public class GTCmdMessage {
}
