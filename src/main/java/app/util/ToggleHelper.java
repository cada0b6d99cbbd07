/*
 * Exposes a static apply method that takes a boolean; its body is empty, so calls have no effect.
 */
package app.util;

public class ToggleHelper {
    public static void apply(boolean b){
    }
}
