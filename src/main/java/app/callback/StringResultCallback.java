/*
 * Receives one string value as a callback result, the same shape as StringCallback.
 */
package app.callback;

public interface StringResultCallback {
    void onResult(String value);
}
