/*
 * Holds a MAC string with its length, a device kind, and several int flags describing supported
 * connection and pairing modes. The fields are package-private, so classes in this package can set
 * them directly as well as through the setters. There is no constructor with arguments, and every
 * field starts at 0 or null.
 */
package com.pw.sdk.core.model;

public class PwModQrInfo {
    String szMac;//Mac
    /**
     * Stored separately from szMac; nothing keeps it equal to szMac.length().
     */
    int    ulMacLen;//Mac长度
    int    eDevKind;//设备类型
    int    ulBeWire;//0:don't support ethernet 1:support ethernet
    int    ulBeSmtSou;//是否有声音通道
    int    ulBeApOld;//ap模式,type == 1配对
    int    ulBeApSmart;//快速模式
    int    ulExtern;
    int    ulBe4G;//是否是4G设备

    /**
     * The field comment says that when this flag is set, the ap and smt flags are 0, so readers
     * should check this flag before relying on those two.
     */
    int    ulBeSmtOnly;//仅作SmartLink配对，type 会为1， ap ,smt 字段会为0


    public String getSzMac() {
        return szMac;
    }

    public int getUlBe4G() {
        return ulBe4G;
    }

    public int getUlBeApOld() {
        return ulBeApOld;
    }

    public int getUlBeApSmart() {
        return ulBeApSmart;
    }

    public int getUlBeSmtOnly() {
        return ulBeSmtOnly;
    }

    public int getUlBeSmtSou() {
        return ulBeSmtSou;
    }

    public int getUlBeWire() {
        return ulBeWire;
    }

    public int getUlExtern() {
        return ulExtern;
    }

    public int getUlMacLen() {
        return ulMacLen;
    }

    public int geteDevKind() {
        return eDevKind;
    }

    public void setSzMac(String szMac) {
        this.szMac = szMac;
    }

    public void setUlBe4G(int ulBe4G) {
        this.ulBe4G = ulBe4G;
    }

    public void setUlBeApOld(int ulBeApOld) {
        this.ulBeApOld = ulBeApOld;
    }

    public void setUlBeApSmart(int ulBeApSmart) {
        this.ulBeApSmart = ulBeApSmart;
    }

    public void setUlBeSmtOnly(int ulBeSmtOnly) {
        this.ulBeSmtOnly = ulBeSmtOnly;
    }

    public void setUlBeSmtSou(int ulBeSmtSou) {
        this.ulBeSmtSou = ulBeSmtSou;
    }

    public void setUlBeWire(int ulBeWire) {
        this.ulBeWire = ulBeWire;
    }

    public void setUlExtern(int ulExtern) {
        this.ulExtern = ulExtern;
    }

    public void setUlMacLen(int ulMacLen) {
        this.ulMacLen = ulMacLen;
    }

    public void seteDevKind(int eDevKind) {
        this.eDevKind = eDevKind;
    }
}
