/*
 * Receives one string of text as a callback result.
 */
package app.callback;

public interface StringCallback {
    void onResult(String text);
}
