/*
 * Keeps one lazily created instance of a LocalizedStringCache subclass. Its static block seeds the
 * inherited cache with fifteen string keys, and each key maps to itself.
 */
package com.ralnoto.tracker.legacy.vendor;

import com.ralnoto.tracker.legacy.utils.LocalizedStringCache;

public class IconGlyphRegistry extends LocalizedStringCache {
    private static volatile IconGlyphRegistry instance;

    static {
        // Runs once, when the class is initialized. The entries therefore exist before getInstance
        // can return, and they exist even if no instance is ever built.
        cache.put("\ue808", "\ue808");
        cache.put("\ue8cb", "\ue8cb");
        cache.put("\ue80c", "\ue80c");
        cache.put("\ue812", "\ue812");
        cache.put("\ue8d9", "\ue8d9");
        cache.put("\ue817", "\ue817");
        cache.put("\ue81c", "\ue81c");
        cache.put("\ue828", "\ue828");
        cache.put("\ue830", "\ue830");
        cache.put("\ue8cc", "\ue8cc");
        cache.put("\ue8d7", "\ue8d7");
        cache.put("\ue8d8", "\ue8d8");
        cache.put("\ue885", "\ue885");
        cache.put("\ue8da", "\ue8da");
        cache.put("\ue892", "\ue892");
    }

    private IconGlyphRegistry() {

    }

    public static IconGlyphRegistry getInstance() {
        // Double-checked locking: the outer check skips the lock once an instance exists. The
        // volatile field makes sure that two threads making the first call together end up with
        // one shared object.
        if (instance == null) {
            synchronized (IconGlyphRegistry.class) {
                if (instance == null) {
                    instance = new IconGlyphRegistry();
                }
            }
        }

        return instance;
    }
}
