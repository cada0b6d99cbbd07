/*
 * Holds a single private server base-URL constant and declares no methods.
 */
package com.pw.app.ipcpro.net.alexa;

public class HttpAlexaUtil {
    private static final String SERVER_URL = "https://openapi.vendor.example/";

}
