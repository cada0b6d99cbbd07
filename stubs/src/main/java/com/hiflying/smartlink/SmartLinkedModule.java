// Stand-in for the HiFlying SmartLink library (com.hiflying.smartlink, a vendor jar no registry
// serves): a module that answered the pairing.
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private final String mac;
    private final String moduleIP;
    private final String id;

    public SmartLinkedModule(String mac, String moduleIP, String id) {
        this.mac = mac;
        this.moduleIP = moduleIP;
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }

    /** The module's id (its model and firmware name). */
    public String getId() {
        return id;
    }
}
