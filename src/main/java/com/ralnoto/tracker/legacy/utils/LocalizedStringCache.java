package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.Settings2;

import java.util.HashMap;
import java.util.Map;

/**
 * Static key/value lookup whose entries only count as present when enabled in the settings.
 */
public class LocalizedStringCache {


    /**
     * Static, so every instance shares the same entries.
     */
    protected static Map<String, String> cache = new HashMap<>();

    public boolean isCached(@NonNull String key) {
        // An entry counts as present only while the override setting is enabled.
        return Settings2.isOverrideEnabled() && cache.containsKey(key);
    }

    public String lookup(@NonNull String key) {
        // Ignores the setting and returns null for an absent key; check isCached first.
        return cache.get(key);
    }



}
