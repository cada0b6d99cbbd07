package app.device.info;

/**
 * Plain holder for a named address and port; port stays -1 until setPort is called, so -1 means no
 * port was set. The feedback form keeps the feedback type in port, the e-mail address in address,
 * and also the phone number and the message content.
 */
public class ConnectInfo {
    private String name;
    private String address;
    private int port = -1;
    private String phone;
    private String content;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
