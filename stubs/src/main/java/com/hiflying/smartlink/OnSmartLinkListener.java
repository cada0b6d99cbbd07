// Stand-in for the HiFlying SmartLink library (com.hiflying.smartlink, a vendor jar no registry
// serves): the pairing callbacks, called on the main thread.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    /** A module joined the network and answered. */
    void onLinked(SmartLinkedModule module);

    /** Pairing ended after at least one module answered. */
    void onCompleted();

    /** No module answered in time. */
    void onTimeOut();
}
