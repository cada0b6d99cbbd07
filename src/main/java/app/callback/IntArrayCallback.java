/*
 * Receives an array of integer indices as one callback result.
 */
package app.callback;

public interface IntArrayCallback {
    void onResult(int[] indices);
}
