/*
 * Describes a device found by a network search: gateway, IP, MAC, product type, subnet mask and
 * TCP port. Only getters exist, so a fresh instance reports null strings and port 0.
 */
package com.pw.sdk.core.model;

public class PwSearchedDevice {


    public String getGateway() {
        return gateway;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getProductType() {
        return productType;
    }

    public String getSubmask() {
        return submask;
    }

    public int getTcpport() {
        return tcpport;
    }
      private String gateway;
      private String ip;
      private String mac;
      private String productType;
      private String submask;
      private int tcpport;

}
