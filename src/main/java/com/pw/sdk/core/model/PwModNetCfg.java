/*
 * Holds one network setup: the link type, a DHCP flag, and the IPv4 address, mask, gateway and DNS
 * servers, each held as int values. The class sets no byte order for those ints and only stores
 * what callers pass.
 */
package com.pw.sdk.core.model;

/*
  网络配置
 */
public class PwModNetCfg {
    public static final int NetTypeEthernet = 0 ;//eth
    public static final int NetTypeWifi = 1;//wifi

    private int mCurNet;//0 eth，1:wifi
    private boolean mDhcpEnable;
    private int mIpv4;
    private int mMask;
    private int mGateway;
    /**
     * The array is kept by reference in both the constructor and the setter and returned as-is by
     * the getter, so changes made through any holder are seen by all of them. It is null after the
     * no-argument constructor.
     */
    private int mDnsAddr[];

    public int getmCurNet() {
        return mCurNet;
    }

    public int[] getmDnsAddr() {
        return mDnsAddr;
    }

    public int getmGateway() {
        return mGateway;
    }

    public int getmIpv4() {
        return mIpv4;
    }

    public int getmMask() {
        return mMask;
    }

    public boolean ismDhcpEnable() {
        return mDhcpEnable;
    }

    /**
     * 设置 网络类型 ，0 eth，1 WIFI
     * @param mCurNet
     */
    public void setmCurNet(int mCurNet) {
        this.mCurNet = mCurNet;
    }

    public void setmDhcpEnable(boolean mDhcpEnable) {
        this.mDhcpEnable = mDhcpEnable;
    }

    public void setmDnsAddr(int[] mDnsAddr) { this.mDnsAddr = mDnsAddr; }

    public void setmGateway(int mGateway) { this.mGateway = mGateway; }

    public void setmIpv4(int mIpv4) {
        this.mIpv4 = mIpv4;
    }

    public void setmMask(int mMask) {
        this.mMask = mMask;
    }

    public PwModNetCfg(int mCurNet, boolean mDhcpEnable, int mIpv4, int mMask, int mGateway, int[] mDnsAddr) {
        this.mCurNet = mCurNet;
        this.mDhcpEnable = mDhcpEnable;
        this.mIpv4 = mIpv4;
        this.mMask = mMask;
        this.mGateway = mGateway;
        this.mDnsAddr = mDnsAddr;
    }

    public PwModNetCfg() {
    }
}
