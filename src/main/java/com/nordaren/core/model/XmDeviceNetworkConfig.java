/*
 * Groups a device's wired and wireless interface settings with the index of the active one and a
 * reserve flag array.
 */
package com.nordaren.core.model;

/**
 * 设备网卡配置信息
 */
public class XmDeviceNetworkConfig {
    //  1：eth 0：wifi
    private int cur_net;

    //有线网络
    private XmNetworkInfo ethInfo;

    //wifi 网络
    private XmNetworkInfo wifiInfo;
    /// [0]:  1 允许  0 不允许
    private int []reserve = new int[8];

    public XmDeviceNetworkConfig(){}

    /**
     * Stores the given objects and array as they are, without copying.
     */
    public XmDeviceNetworkConfig(int cur_net, XmNetworkInfo ethInfo, XmNetworkInfo wifiInfo, int[] reserve) {
        this.cur_net = cur_net;
        this.ethInfo = ethInfo;
        this.wifiInfo = wifiInfo;
        this.reserve = reserve;
    }

    public int getCur_net() {
        return cur_net;
    }

    public void setCur_net(int cur_net) {
        this.cur_net = cur_net;
    }

    public XmNetworkInfo getEthInfo() {
        return ethInfo;
    }

    public void setEthInfo(XmNetworkInfo ethInfo) {
        this.ethInfo = ethInfo;
    }

    public XmNetworkInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(XmNetworkInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public int[] getReserve() {
        return reserve;
    }

    public void setReserve(int[] reserve) {
        this.reserve = reserve;
    }

    @Override
    public String toString() {
        // Requires ethInfo and wifiInfo to be non-null and reserve to have at least eight entries,
        // otherwise it throws. Only reserve[0] and reserve[7] are printed.
        return "cur_net:"+cur_net+
                ", ethInfo:"+ ethInfo.toString()+
                ", wifiInfo:"+ wifiInfo.toString()+
                ", reserve:"+ reserve[0]+","+reserve[7];
    }
}
