/*
 * The logger is named after the runtime subclass and configured from XmSystemManager.getSystem(),
 * which must be ready before any player is built; tracer is the same logger.
 */
package com.nordaren.core.sys;

import com.nordaren.core.log.Logger;

/**
 * What every player starts from: its part of the SDK log, and a trace of the steps of its longer
 * work in the same log.
 */
public abstract class BasePlayer {
    protected final Logger logger = new Logger(getClass().getSimpleName(),
            XmSystemManager.getSystem().xmGetLoggerConfiger());
    protected final Logger tracer = logger;
}
