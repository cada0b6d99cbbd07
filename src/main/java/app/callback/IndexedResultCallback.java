/*
 * Receives a result value together with the integer index it belongs to.
 */
package app.callback;

public interface IndexedResultCallback {
    void onResult(int index, Object value);
}
