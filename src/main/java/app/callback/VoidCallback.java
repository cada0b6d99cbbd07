/*
 * A callback invoked with no arguments and no result value.
 */
package app.callback;

public interface VoidCallback {
    void onResult();
}
