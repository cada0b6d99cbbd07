/*
 * Keeps shared objects in one static map keyed by tag, readable from any thread. get and its
 * aliases cast to whatever type the caller expects, so a wrong expected type fails with
 * ClassCastException at the caller.
 */
package com.pelrelio.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The models the screens share, by tag: "TAG_DEV_MONITOR" (the device list) and
 * "TAG_Media_MONITOR" (the album). A tag with nothing stored answers null.
 */
public class TagRegistry {

    /**
     * ConcurrentHashMap rejects null values, which is why put turns a null object into a removal.
     */
    private static final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public static <T> T get(String tag) {
        return (T) objects.get(tag);
    }

    public static <T> T getByTag(String tag) {
        return get(tag);
    }

    public static <T> T getTag(String tag) {
        return get(tag);
    }

    /**
     * Storing under a tag already used replaces the old object; storing null removes the tag, so a
     * later get answers null.
     */
    public static void put(String tag, Object object) {
        if (object == null) {
            objects.remove(tag);
        } else {
            objects.put(tag, object);
        }
    }

    public static void putTag(String tag, Object object) {
        put(tag, object);
    }

    public static void remove(String tag) {
        objects.remove(tag);
    }

    public static void removeTag(String tag) {
        remove(tag);
    }
}
