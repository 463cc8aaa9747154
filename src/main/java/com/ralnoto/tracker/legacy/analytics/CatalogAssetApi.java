/*
 * Declares an abstract contract whose implementers supply an endpoint string, a response parser,
 * payload and timestamp values, header merging, an RxJava Observable fetch, URL building from a
 * non-null language string, child instances and an enabled flag.
 */
package com.ralnoto.tracker.legacy.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CatalogAssetApi {

    String getEndpoint();

    @Nullable
    Object parseResponse(List path, @Nullable String key, @Nullable CatalogAssetResult result);

    Object getPayload();

    long getTimestamp();

    Map<String, String> mergeHeaders(String endpoint, Map<String, String> result);

    <T> io.reactivex.Observable<T> fetchAsync(String endpoint);

    String buildUrl(@NonNull String activeLanguage);

    /**
     * Children are of this same type, so implementations can nest into a tree.
     */
    Collection<CatalogAssetApi> getChildren();

    boolean isEnabled();
}
