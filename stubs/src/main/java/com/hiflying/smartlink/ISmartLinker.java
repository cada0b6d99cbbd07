// Stand-in for the HiFlying SmartLink library (com.hiflying.smartlink, a vendor jar no registry
// serves): the Wi-Fi pairing sender that hands a module the network's name and password.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    /** The listener that hears of linked modules, the end and the time-out; null for none. */
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    /** Starts sending the password and network name until a module answers or time runs out. */
    void start(Context context, String password, String... ssid) throws Exception;

    /** Stops sending; no callback follows. */
    void stop();
}
