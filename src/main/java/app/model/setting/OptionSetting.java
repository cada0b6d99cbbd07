/*
 * Holds one on/off option with a name, an index and a description, and it starts disabled.
 */
package app.model.setting;

/**
 * 二进制选项设置
 * 有效 或 无效
 */
public class OptionSetting {
    private String name;
    /**
     * Starts at -1 rather than 0, so an option whose index was never set differs from one at index
     * 0.
     */
    private int index = -1;
    private boolean enabled = false;
    private String description;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
