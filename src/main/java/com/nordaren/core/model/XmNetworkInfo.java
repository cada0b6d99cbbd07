/*
 * Holds one interface's IP settings, with addresses kept as ints rather than dotted strings.
 * XmDeviceNetworkConfig holds one of these for wired and one for wireless.
 */
package com.nordaren.core.model;

/**
 * 网络配置信息
 */
public class XmNetworkInfo {

    ///  0 -- 关闭 1 -- 开启
    private  int dhcp_enable;

    //以太网IP地址信息
    private  int ip;

    //以太网子网掩码信息
    private  int mask;

    //网关地址
    private  int gateway;

    //DNS地址信息 [0] 首选dns   [1] 从选dns
    private  int []dnsaddr = new int[2];

    /// [0]_reverse:  1 允许  0 不允许
    private int []reserve = new int[4];

    public XmNetworkInfo() {
    }

    /**
     * The last argument fills reserve. Both arrays are stored by reference, so a caller that later
     * writes into them changes this object.
     */
    public XmNetworkInfo(int dhcp_enable, int ip, int mask, int gateway, int[] dnsaddr, int[] reverse) {
        this.dhcp_enable = dhcp_enable;
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateway;
        this.dnsaddr = dnsaddr;
        this.reserve = reverse;
    }

    public int getDhcp_enable() {
        return dhcp_enable;
    }

    public void setDhcp_enable(int dhcp_enable) {
        this.dhcp_enable = dhcp_enable;
    }

    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getGateway() {
        return gateway;
    }

    public void setGateway(int gateway) {
        this.gateway = gateway;
    }

    public int[] getDnsaddr() {
        return dnsaddr;
    }

    public void setDnsaddr(int[] dnsaddr) {
        this.dnsaddr = dnsaddr;
    }

    public int[] getReserve() {
        return reserve;
    }

    public void setReserve(int[] reserve) {
        this.reserve = reserve;
    }

    @Override
    public String toString() {
        // Prints the four int fields raw, followed by both DNS entries; reserve is not printed. It
        // throws if dnsaddr is null or has fewer than two entries.
        return "dhcp_enable:"+getDhcp_enable()+
                ",ip:"+getIp()+
                ",mask:"+getMask()+
                ",gateway:"+getGateway()+
                ",dnsaddr:"+dnsaddr[0]+"、"+dnsaddr[1];
    }
}
