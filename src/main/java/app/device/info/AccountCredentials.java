/*
 * Plain holder for the login fields; the setters store whatever they are given, including null,
 * with no trimming or checks.
 */
package app.device.info;

/**
 * Account and password typed on the login screen; both start as empty strings.
 */
public class AccountCredentials {
    private String account = "";
    private String password = "";

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
