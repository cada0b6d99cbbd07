package app.device.info;

/**
 * Plain holder for a named address and port; port stays -1 until setPort is called, so -1 means no
 * port was set.
 */
public class ConnectInfo {
    private String name;
    private String address;
    private int port = -1;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
