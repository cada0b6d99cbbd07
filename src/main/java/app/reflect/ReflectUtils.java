/*
 * Creates objects by reflection, private constructors included, and turns every failure into a
 * null result.
 */
package app.reflect;

import java.lang.reflect.Constructor;

/**
 * Reflection helpers.
 */
public class ReflectUtils {

    /**
     * Builds an instance through the constructor with exactly these parameter types; null when the
     * class has no such constructor or the constructor fails.
     */
    public static Object newInstance(Class<?> cls, Class<?>[] parameterTypes, Object[] args) {
        if (cls == null) {
            return null;
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
            // setAccessible lets private and package-private constructors be used too.
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
