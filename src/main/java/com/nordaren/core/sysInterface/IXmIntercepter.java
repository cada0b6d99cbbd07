/*
 * Sets the listener that receives intercepted audio, video and JPEG streams.
 */
package com.nordaren.core.sysInterface;

public interface IXmIntercepter {
    void setOnInterceptStream(OnInterceptStream listener);
}
