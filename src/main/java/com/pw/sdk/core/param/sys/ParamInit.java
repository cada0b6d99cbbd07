/*
 * Collects nine start-up settings into private fields. The constructor stores each argument as
 * given, without checks. Since there are no getters or setters, the values are fixed once the
 * object is built.
 */
package com.pw.sdk.core.param.sys;

public class ParamInit {
    private String appKey;
    private int appCode;
    private String region;
    private String customIp;
    private String language;
    private String apiType;
    private int supportModule;
    private String workFolder;
    private int timeOffset;

    public ParamInit(String appKey, int appCode, String region, String customIp, String language, String apiType, int supportModule, String workFolder, int timeOffset) {
        this.appKey = appKey;
        this.appCode = appCode;
        this.region = region;
        this.customIp = customIp;
        this.language = language;
        this.apiType = apiType;
        this.supportModule = supportModule;
        this.workFolder = workFolder;
        this.timeOffset = timeOffset;
    }
}
