/*
 * Value for one entry of the country list: the constructor sets the three strings once, and the
 * class only reads them after that.
 */
package app.model.item;

/**
 * One country of the country list: its code (such as "CN"), its name in the app's language and
 * its name in its own language.
 */
public class CountryItem {
    private String code;
    private String name;
    private String localName;

    /**
     * Arguments are stored as given, with no null checks, so any of the three may be null.
     */
    public CountryItem(String code, String name, String localName) {
        this.code = code;
        this.name = name;
        this.localName = localName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLocalName() {
        return localName;
    }
}
