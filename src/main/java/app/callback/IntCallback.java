/*
 * Receives a single integer value as the result of a callback.
 */
package app.callback;

public interface IntCallback {
    void onResult(int value);
}
