/*
 * Plain holder for a device's serial, MAC, IP, model and firmware strings. Each field stays null
 * until its setter runs, and the setters store values as given.
 */
package app.device.info;

public class DeviceInfo {
    private String serial;
    private String mac;
    private String ip;
    private String model;
    private String firmware;

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }
}
