package com.xm.logger_lib;

/**
 * Stand-in for the vendor's event-log library (com.xm.logger_lib), which no registry serves: the
 * parts of the app whose events are logged.
 */
public enum LogModule {
    Init, AddDev, Realplay, Playback, CloudPlayback
}
