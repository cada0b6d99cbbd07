/*
 * Bundles every value a device-binding flow may need: Wi-Fi credentials, language, gateway
 * addresses, LAN identifiers, server code, timezone and voice data. Each static builder copies a
 * fixed subset into a new ParamBind on build(), leaving all other fields at Java defaults (null or
 * 0) except version, which starts at 1. None of the builders sets the voice fields, so those stay
 * null or 0 unless assigned directly. Each build() call returns a fresh object, so one builder can
 * be built repeatedly.
 */
package com.pw.sdk.core.param.bind;

public class ParamBind {
    public String ssid;
    public String psw;
    /**
     * Defaults to 1, so objects from BuilderLanBind and BuilderIpcApGetDevice2, which never set
     * it, still carry version 1.
     */
    public int version = 1;
    public String lang;
    public String bssidStr;
    public String deviceMac;
    public int timezoneOffset;
    public String apGateWayStr;
    public String gateWayIpStr;
    public String lanMac;
    public String lanKey;
    public String serverCode;
    public byte[] voiceData;
    /**
     * Held separately from voiceData; nothing in this class keeps the two in step.
     */
    public int voiceDataLength;
    public String voiceFileName;
    public String voiceDataMD5;
    public String ipcIp;

    /**
     * Copies server code, language, gateway IP, ipcIp, LAN MAC and LAN key; SSID, password, BSSID
     * and timezone are left at their defaults.
     */
    public static class BuilderLanBind {
        String serverCode;
        String lang;
        String gateWayIpStr;
        String ipcIp;
        String lanMac;
        String lanKey;

        public BuilderLanBind(String serverCode, String lang, String gateWayIpStr, String ipcIp, String lanMac, String lanKey) {
            this.serverCode = serverCode;
            this.lang = lang;
            this.gateWayIpStr = gateWayIpStr;
            this.ipcIp = ipcIp;
            this.lanMac = lanMac;
            this.lanKey = lanKey;
        }

        public ParamBind build() {
            ParamBind paramBind = new ParamBind();
            paramBind.serverCode = serverCode;
            paramBind.lang = lang;
            paramBind.gateWayIpStr = gateWayIpStr;
            paramBind.ipcIp = ipcIp;
            paramBind.lanMac = lanMac;
            paramBind.lanKey = lanKey;
            return paramBind;
        }
    }

    /**
     * The apGateWayStr here is not a constructor argument: it comes only from setApGateway, so
     * calling build() before that leaves it null in the result. deviceMac is never set by this
     * builder.
     */
    public static class BuilderIpcAp {
        String ssid;
        String psw;
        int version = 1;
        String lang;
        String gateWayIpStr;
        String apGateWayStr;
        String serverCode;
        String bssidStr;
        int timezoneOffset;

        public BuilderIpcAp(int version, String ssid, String psw, String gateWayIpStr, String serverCode, String lang, String bssidStr, int timezoneOffset) {
            this.version = version;
            this.ssid = ssid;
            this.psw = psw;
            this.gateWayIpStr = gateWayIpStr;
            this.serverCode = serverCode;
            this.lang = lang;
            this.bssidStr = bssidStr;
            this.timezoneOffset = timezoneOffset;
        }

        /**
         * Reads apGateWayStr at build time, so a later setApGateway call affects only objects
         * built after it.
         */
        public ParamBind build() {
            ParamBind paramBind = new ParamBind();
            paramBind.version = version;
            paramBind.ssid = ssid;
            paramBind.psw = psw;
            paramBind.gateWayIpStr = gateWayIpStr;
            paramBind.apGateWayStr = apGateWayStr;
            paramBind.serverCode = serverCode;
            paramBind.lang = lang;
            paramBind.bssidStr = bssidStr;
            paramBind.timezoneOffset = timezoneOffset;
            return paramBind;
        }

        public void setApGateway(String apGateWayStr) {
            this.apGateWayStr = apGateWayStr;
        }
    }

    /**
     * Same as BuilderIpcAp but takes apGateWayStr in the constructor and adds deviceMac, so no
     * setter call is needed before build().
     */
    public static class BuilderIpcAp2 {
        String ssid;
        String psw;
        int version = 1;
        String lang;
        String gateWayIpStr;
        String apGateWayStr;
        String serverCode;
        String bssidStr;
        int timezoneOffset;
        String deviceMac;

        public BuilderIpcAp2(int version, String ssid, String psw, String gateWayIpStr, String serverCode, String lang, String bssidStr, int timezoneOffset, String apGateWayStr, String deviceMac) {
            this.version = version;
            this.ssid = ssid;
            this.psw = psw;
            this.gateWayIpStr = gateWayIpStr;
            this.serverCode = serverCode;
            this.lang = lang;
            this.bssidStr = bssidStr;
            this.timezoneOffset = timezoneOffset;
            this.apGateWayStr = apGateWayStr;
            this.deviceMac = deviceMac;
        }

        public ParamBind build() {
            ParamBind paramBind = new ParamBind();
            paramBind.version = version;
            paramBind.ssid = ssid;
            paramBind.psw = psw;
            paramBind.gateWayIpStr = gateWayIpStr;
            paramBind.apGateWayStr = apGateWayStr;
            paramBind.serverCode = serverCode;
            paramBind.lang = lang;
            paramBind.bssidStr = bssidStr;
            paramBind.timezoneOffset = timezoneOffset;
            paramBind.deviceMac = deviceMac;
            return paramBind;
        }
    }

    /**
     * Copies SSID, password, gateway IP, server code, language and BSSID; timezoneOffset has no
     * slot here, so built objects carry 0, and apGateWayStr and deviceMac stay null.
     */
    public static class BuilderMulticast {
        String ssid;
        String psw;
        int version = 1;
        String lang;
        String gateWayIpStr;
        String serverCode;
        String bssidStr;

        public BuilderMulticast(int version, String ssid, String psw, String gateWayIpStr, String serverCode, String lang, String bssidStr) {
            this.version = version;
            this.ssid = ssid;
            this.psw = psw;
            this.gateWayIpStr = gateWayIpStr;
            this.serverCode = serverCode;
            this.lang = lang;
            this.bssidStr = bssidStr;
        }

        public ParamBind build() {
            ParamBind paramBind = new ParamBind();
            paramBind.version = version;
            paramBind.ssid = ssid;
            paramBind.psw = psw;
            paramBind.gateWayIpStr = gateWayIpStr;
            paramBind.serverCode = serverCode;
            paramBind.lang = lang;
            paramBind.bssidStr = bssidStr;
            return paramBind;
        }
    }

    /**
     * Produces a ParamBind holding only apGateWayStr; every other field is null or 0 except
     * version, still 1 from the ParamBind default.
     */
    public static class BuilderIpcApGetDevice2 {
        String apGateWayStr;

        public BuilderIpcApGetDevice2(String apGateWayStr) {
            this.apGateWayStr = apGateWayStr;
        }

        public ParamBind build() {
            ParamBind paramBind = new ParamBind();
            paramBind.apGateWayStr = apGateWayStr;
            return paramBind;
        }
    }
}
