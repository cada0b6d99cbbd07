/*
 * Response of the Alexa URL query, holding two URL strings that are filled in by deserialization
 * and read through getters.
 */
package com.pw.app.ipcpro.net.alexa;

public class ResponseAlexaUrl {
    private String alex_url;
    private String lwa_url;

    public String getAlex_url() {
        return alex_url;
    }

    public String getLwa_url() {
        return lwa_url;
    }

    public void setAlex_url(String alex_url) {
        this.alex_url = alex_url;
    }

    public void setLwa_url(String lwa_url) {
        this.lwa_url = lwa_url;
    }
}
