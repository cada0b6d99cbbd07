/*
 * Receives an array of strings as a single callback result.
 */
package app.callback;

public interface StringArrayCallback {
    void onResult(String[] items);
}
