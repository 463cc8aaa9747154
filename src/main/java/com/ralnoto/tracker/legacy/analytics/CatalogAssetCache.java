/*
 * Keeps catalog asset data in memory in a key-to-datum map, reachable through one shared static
 * instance.
 */
package com.ralnoto.tracker.legacy.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;

import java.util.HashMap;
import java.util.Map;

public class CatalogAssetCache {

    /**
     * The constructor is public, so more caches can exist besides this shared one.
     */
    public static final CatalogAssetCache instance = new CatalogAssetCache();

    private Map<String, CatalogAssetDatum> assetsByKey = new HashMap<>();

    public void clear() {
        assetsByKey.clear();
    }

    @Nullable
    public CatalogAssetDatum getAsset(@NonNull String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        return assetsByKey.get(key);
    }

    public void putAsset(String key, CatalogAssetDatum asset) {
        // An existing entry under the same key is replaced.
        assetsByKey.put(key, asset);
    }
}
