/*
 * Holds one integer count, zero until set.
 */
package app.model.setting;

public class CountSetting {
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
