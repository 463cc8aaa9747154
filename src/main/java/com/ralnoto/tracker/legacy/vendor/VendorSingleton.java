/*
 * Holds one lazily created TrackerConfig instance. getInstance uses double-checked locking on the
 * volatile field, so concurrent first calls build a single object, while the private constructor
 * and the final class prevent any other instances.
 */
package com.ralnoto.tracker.legacy.vendor;

import com.ralnoto.tracker.legacy.TrackerConfig;

public final class VendorSingleton extends TrackerConfig {
    private static volatile VendorSingleton instance;

    private VendorSingleton() {
    }

    public static VendorSingleton getInstance() {
        if (instance == null) {
            synchronized (VendorSingleton.class) {
                if (instance == null) {
                    instance = new VendorSingleton();
                }
            }
        }

        return instance;
    }
}
