/*
 * Converts an integer value into a string through one transform method.
 */
package app.callback;

public interface Transformer {
    String transform(int value);
}
