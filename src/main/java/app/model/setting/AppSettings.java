/*
 * Plain mutable bean of three nullable strings with no constructor of its own, so it can be built
 * empty and filled field by field.
 */
package app.model.setting;

/**
 * Contact details left with the last feedback (stored as JSON by AppPrefs); any of them may be
 * null.
 */
public class AppSettings {
    private String name;
    private String phone;
    private String email;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Setters store values unchecked; nothing here validates the phone or email format.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
