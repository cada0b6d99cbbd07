/*
 * Receives one untyped Object as a result, leaving any cast to the implementer.
 */
package app.callback;

public interface ObjectCallback {
    void onResult(Object data);
}
