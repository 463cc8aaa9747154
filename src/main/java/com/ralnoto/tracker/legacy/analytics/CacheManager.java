package com.ralnoto.tracker.legacy.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.ralnoto.tracker.legacy.callbacks.Predicate;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of query results, one QueryCacheEntry per request URL. Work on an api's
 * entries is serialised on its payload object.
 */
public class CacheManager {

    private final int maxSize = 200;
    /**
     * The default entry size is 1, so this holds at most 200 entries and evicts the least recently
     * used.
     */
    private final LruCache<String, QueryCacheEntry> cache = new LruCache<>(maxSize);
    public static final CacheManager instance = new CacheManager();
    /**
     * Each setDependencies call replaces the earlier list for that api.
     */
    private Map<CatalogAssetApi, List<CatalogAssetApi>> dependencies = new HashMap<>();

    private CacheManager() {
    }

    /**
     * loads items for the api, serving them from cache where possible and caching what the source emits
     *
     * @param source          network data provider
     * @param catalogAssetApi the list the items belong to
     * @param nextToken       key of the cached page
     * @param since           when not empty, the cache is not used as the response
     * @param keys            filter for items in the result set
     * @param params          query parameters
     * @param <T>             the type of the result
     * @return observable of the resulting items
     */
    public <T> Observable<T> load(@NonNull Observable<T> source, @NonNull CatalogAssetApi catalogAssetApi, @Nullable String nextToken, @Nullable final String since, @Nullable List<String> keys, @Nullable Map<String, String> params) {
        // Nulls become empty values so later code can test isEmpty and edit params without null
        // checks. The name url holds the since value.
        final String url = since == null ? "" : since;
        final String token = nextToken == null ? "" : nextToken;
        final Map<String, String> queryParams = params == null ? new HashMap<>() : params;
        // defer runs the cache lookup and refresh on each subscription, not when load is called.
        // The entry travels in a NullableBox because it may be null, and RxJava rejects null
        // items.
        return Observable.defer(() -> fetchEntry(source, catalogAssetApi, token, url, queryParams))
                .flatMap(entryBox -> mergeWithCache(catalogAssetApi, url, keys, source, token, queryParams, entryBox));

    }

    /**
     * load a catalog item from network applying updates from cache
     *
     * @param catalogAssetApi - network data provider
     * @param params          - query parameters
     * @return observable with the data from network and cache
     */
    public <T> Observable<T> loadDefault(@NonNull Observable<T> source, @NonNull CatalogAssetApi catalogAssetApi,
                                    @Nullable Map<String, String> params) {
        return load(source, catalogAssetApi, "", "", null, params);
    }

    /**
     * load an item from cache
     *
     * @param catalogAssetApi - indicates the list of items to be loaded from cache
     * @param token           - service generated key that indicates a page
     */
    public List getList(@NonNull CatalogAssetApi catalogAssetApi, @Nullable String token) {
        String endpoint = catalogAssetApi.getEndpoint();
        // Without a token the key is the bare endpoint.
        endpoint = !TextUtils.isEmpty(token) ? catalogAssetApi.buildUrl(token) : endpoint;
        QueryCacheEntry queryCacheEntry = cache.get(endpoint);
        return queryCacheEntry != null ? queryCacheEntry.selectFirst(catalogAssetApi) : Collections.EMPTY_LIST;
    }

    /**
     * replaces cached items with the ones the source emits
     *
     * @param source          network data
     * @param catalogAssetApi indicates the list whose items are replaced
     */
    public <T> Observable<T> saveOnNext(Observable<T> source, CatalogAssetApi catalogAssetApi) {
        // Only items already cached under the endpoint key are replaced. New items are not added,
        // and entries under other keys are untouched.
        return source.doOnNext(o -> updateItem(catalogAssetApi, o));
    }

    /**
     * load from cache  applies updates from network according the specified token
     */
    public <T> Observable<T> loadWithToken(@NonNull Observable<T> source, @NonNull CatalogAssetApi catalogAssetApi, @Nullable String token, @Nullable Map<String, String> params) {
        return load(source, catalogAssetApi, token, "", null, params);
    }

    /**
     * loads items from cache
     *
     * @param catalogAssetApi - the list to get items from
     * @param keys            - item ids
     * @param params          - query parameters
     * @param <T>             - the type of the result
     * @return observable with the data from network and cache
     */
    public <T> Observable<T> loadByKeys(@NonNull Observable<T> source, @NonNull CatalogAssetApi catalogAssetApi, @Nullable List<String> keys, @Nullable Map<String, String> params) {
        return load(source, catalogAssetApi, "", "", keys, params);
    }

    /**
     * loads items from network, bypassing the cached response
     *
     * @param catalogAssetApi - the list to get items from
     * @param since           - indicates the minimal creation or modification timestamp of the item
     * @param params          - query parameters
     * @param <T>             - the type of the result
     * @return observable with the data from network
     */
    public <T> Observable<T> loadSince(@NonNull Observable<T> source, @NonNull CatalogAssetApi catalogAssetApi, @Nullable String since, @Nullable Map<String, String> params) {
        return load(source, catalogAssetApi, "", since, null, params);
    }

    /**
     * registers apis whose cache entries are marked stale or expired together with the given one.
     */
    public void setDependencies(CatalogAssetApi catalogAssetApi, List<CatalogAssetApi> catalogAssetsApis) {
        dependencies.put(catalogAssetApi, catalogAssetsApis);
    }

    /**
     * Find the first cached item matching the predicate
     */
    @Nullable
    public <T> T findItem(@NonNull CatalogAssetApi api, @NonNull Predicate<T> predicateToMark) {
        return findItemIn(api, "", predicateToMark);
    }

    /**
     * Find the first item matching the predicate in the cache entry of the given token
     */
    @Nullable
    public <T> T findItemIn(@NonNull CatalogAssetApi catalogAssetApi, @NonNull String token, @NonNull Predicate<T> predicateToMark) {
        QueryCacheEntry queryCacheEntry = cache.get(catalogAssetApi.buildUrl(token));
        // Stale entries are treated as missing.
        if (queryCacheEntry != null && !queryCacheEntry.isStale()) {
            return (T) queryCacheEntry.findFirst(predicateToMark);
        }
        return null;
    }

    /**
     * Mark as stale the referenced cache entries.
     * Stale entries have to refresh from server
     *
     * @param catalogAssetApis
     */
    public void markStale(CatalogAssetApi... catalogAssetApis) {
        forEachMatching(QueryCacheEntry::markStale, catalogAssetApis);
    }

    /**
     * Mark as stale the cache entries of the given keys.
     * Stale entries have to refresh from server
     */
    public void markStaleKeys(CatalogAssetApi catalogAssetApi, String... keys) {
        // Iterates a snapshot so LRU reordering does not disturb the loop. Unlike markStale, this
        // leaves out children and dependents, and skips keys that are not cached.
        Map<String, QueryCacheEntry> snapshot = cache.snapshot();
        for (String key : keys) {
            QueryCacheEntry queryCacheEntry = snapshot.get(catalogAssetApi.buildUrl(key));
            if (queryCacheEntry != null) {
                queryCacheEntry.markStale();
            }
        }
    }

    /**
     * expire the referenced cache entries
     *
     * @param assetApis
     */
    public void expire(CatalogAssetApi... assetApis) {
        forEachMatching(QueryCacheEntry::expire, assetApis);
    }

    /**
     * expire the cache entries of the given keys
     */
    public void expireKeys(CatalogAssetApi catalogAssetApi, String... keys) {
        Map<String, QueryCacheEntry> snapshot = cache.snapshot();
        for (String key : keys) {
            QueryCacheEntry queryCacheEntry = snapshot.get(catalogAssetApi.buildUrl(key));
            if (queryCacheEntry != null) {
                queryCacheEntry.expire();
            }
        }
    }

    /**
     * clear the in memory cache
     */
    public void clear() {
        cache.evictAll();
    }

    /**
     * Removes the first cached item matching the predicate; returns whether one was found
     */
    public <T> boolean contains(@NonNull CatalogAssetApi catalogAssetApi, @NonNull Predicate<T> predicate) {
        return containsIn(catalogAssetApi, "", predicate);
    }

    /**
     * Removes the first item matching the predicate from the cache entry of the given token;
     * returns whether one was found
     */
    public <T> boolean containsIn(@NonNull CatalogAssetApi catalogAssetApi, @NonNull String token, @NonNull Predicate<T> predicate) {
        // The lookup happens outside the lock. The removal runs under the same payload lock as
        // loadEntry and mergeWithCache.
        QueryCacheEntry queryCacheEntry = cache.get(catalogAssetApi.buildUrl(token));
        boolean found = false;
        synchronized (catalogAssetApi.getPayload()) {
            if (queryCacheEntry != null) {
                found = queryCacheEntry.removeFirstMatch(predicate);
            }
        }
        return found;
    }

    /**
     * An unfiltered request refreshes an expired, non-stale entry when the network is available.
     */
    private boolean isRefreshDue(@NonNull QueryCacheEntry queryCacheEntry, @NonNull String since) {
        return since.isEmpty() && queryCacheEntry.isExpired() && !queryCacheEntry.isStale() && NetworkUtils.isConnected();
    }

    private <T> QueryCacheEntry<T> loadEntry(Observable<T> source, CatalogAssetApi catalogAssetApi, @NonNull final String token, @NonNull String since, @NonNull Map<String, String> params) {
        QueryCacheEntry queryCacheEntry = null;
        // Touch comes first, so the next refresh is due only after another full max age, whatever
        // this one yields. refreshEntry returns false only for a disabled api, which marks the
        // entry stale. Any throwable also marks it stale. Returns null when nothing is cached.
        synchronized (catalogAssetApi.getPayload()) {
            try {
                queryCacheEntry = cache.get(catalogAssetApi.buildUrl(token));
                if (queryCacheEntry != null) {
                    if (isRefreshDue(queryCacheEntry, since)) {
                        queryCacheEntry.touch();
                        if (!refreshEntry(source, catalogAssetApi, params, queryCacheEntry)) {
                            queryCacheEntry.markStale();
                        }
                    }
                    // Merges pages fetched by the refresh, or left pending earlier, into the
                    // cached items.
                    if (catalogAssetApi.isEnabled() && !queryCacheEntry.refreshFrom(catalogAssetApi)) {
                        queryCacheEntry.markStale();
                    }
                }
            }catch (Throwable t) {
                ErrorReporter.logException(t);
                if (queryCacheEntry != null) {
                    queryCacheEntry.markStale();
                }
            }

            return queryCacheEntry;
        }
    }

    private <T> void collectPages(Observable<T> source, QueryCacheEntry<T> queryCacheEntry, String since, @NonNull Map<String, String> params, CatalogAssetApi catalogAssetApi) {
        // The copy lets finally restore params whether or not the fetch succeeds. The since value
        // is added only when latestKey returned one.
        Map<String, String> savedParams = new HashMap<>(params);
        if (!TextUtils.isEmpty(since)) {
            catalogAssetApi.mergeHeaders(since, params);
        }
        List<T> pages = new ArrayList<>();
        try {
            // Blocks until the source completes. storeResults runs only on completion, so a source
            // that errors leaves the pending pages as they were. The error is logged by doOnError
            // and again below.
            List<T> fetched = source.doOnError(ErrorReporter::logException)
                    .doOnNext(pages::add)
                    .doOnComplete(() -> storeResults(queryCacheEntry, pages, catalogAssetApi))
                    .toList().toObservable().blockingLast();
        } catch (Throwable ex) {
            ErrorReporter.logException(ex);
        } finally {
            params.clear();
            params.putAll(savedParams);
        }
    }

    private <T> boolean refreshEntry(Observable<T> source, CatalogAssetApi catalogAssetApi, @NonNull Map<String, String> params, QueryCacheEntry queryCacheEntry) {
        if (!catalogAssetApi.isEnabled())return false;
        // Newest modification time among cached items, passed on as the since parameter; empty
        // when there is none.
        String since = queryCacheEntry.latestKey();
        collectPages(source, queryCacheEntry, since, params, catalogAssetApi);

        return true;
    }

    private void forEachMatching(Consumer<QueryCacheEntry> consumer, CatalogAssetApi... assetApis) {
        // Matching is by substring, so every cached page of an api, and any other key containing
        // its endpoint text, is affected. Dependents are collected one level deep only, and an api
        // listed twice gets the consumer twice. A failing consumer is logged and the rest still
        // run.
        Collection<CatalogAssetApi> apis = new ArrayList<>(Arrays.asList(assetApis));
        apis.addAll(collectDependents(assetApis));
        Map<String, QueryCacheEntry> snapshot = cache.snapshot();
        for (CatalogAssetApi api : apis) {
            String endpoint = api.getEndpoint();
            for (String key : snapshot.keySet()) {
                if (key.contains(endpoint)) {
                    QueryCacheEntry queryCacheEntry = snapshot.get(key);
                    if (queryCacheEntry != null) {
                        try {
                            consumer.accept(queryCacheEntry);
                        } catch (Exception e) {
                            ErrorReporter.logException(e);
                        }
                    }
                }
            }

        }
    }

    private Collection<CatalogAssetApi> collectDependents(CatalogAssetApi... assetApis) {
        Collection<CatalogAssetApi> dependents = new ArrayList<>();
        for (CatalogAssetApi api : assetApis) {
            // getChildren must not return null.
            Collection<CatalogAssetApi> children = api.getChildren();
            if (!children.isEmpty()) {
                dependents.addAll(children);
            }
            List<CatalogAssetApi> fromDependencies = dependencies.get(api);
            if (fromDependencies != null && !fromDependencies.isEmpty()) {
                dependents.addAll(fromDependencies);
            }
        }
        return dependents;
    }

    private <T> Observable<T> withCaching(Observable<T> downloader, @Nullable QueryCacheEntry<T> queryCacheEntry, @NonNull final String token, @Nullable String pageSize) {
        // Each emitted page is added to the entry, and the entry is put again under token, which
        // also refreshes its LRU position.
        return downloader.doOnNext(o -> cacheItem(queryCacheEntry, pageSize, token, o));
    }

    /**
     * Only a non-empty result expires the api's children, and that also expires the children's own
     * children and registered dependencies.
     */
    private void storeResults(QueryCacheEntry queryCacheEntry, List pages, CatalogAssetApi catalogAssetApi) throws Exception {
        try {
            queryCacheEntry.replacePending(pages);
            List list = QueryCacheEntry.flatten(pages);
            if (StringUtils.hasItems(list)) {
                Collection<CatalogAssetApi> invalidated = catalogAssetApi.getChildren();
                if (!invalidated.isEmpty()) {
                    expire(invalidated.toArray(new CatalogAssetApi[invalidated.size()]));
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
            queryCacheEntry.markStale();
        }
    }

    private ObservableSource<NullableBox> fetchEntry(Observable source, CatalogAssetApi catalogAssetApi, String token, String since, Map params) throws Exception {
        return Observable.just(new NullableBox(loadEntry(source, catalogAssetApi, token, since, params)));
    }

    private ObservableSource mergeWithCache(CatalogAssetApi catalogAssetApi, String since, List keys, Observable source, String token, Map params, NullableBox entryBox) throws Exception {
        // The lock covers only the choice of observable. Pages are cached later, as the source
        // emits, outside it.
        synchronized (catalogAssetApi.getPayload()) {
            QueryCacheEntry queryCacheEntry = (QueryCacheEntry) entryBox.value;
            // entry that caches the network response
            QueryCacheEntry targetEntry = queryCacheEntry;
            try {
                List cacheItems = queryCacheEntry != null ? queryCacheEntry.select(catalogAssetApi, since, keys) : Collections.EMPTY_LIST;
                // Fresh entry and no since: serve from cache. The exception is when keys were
                // given and not all were found; then the network is asked and its pages are added
                // to the same entry.
                if (TextUtils.isEmpty(since) && queryCacheEntry != null && !queryCacheEntry.isStale()) {
                    if (keys == null || !cacheItems.isEmpty()) {
                        return Observable.fromIterable(cacheItems);
                    } else {
                        return withCaching(source, queryCacheEntry, catalogAssetApi.buildUrl(token), (String) params.get("limit"));
                    }
                }
                // With a since value, the existing entry, possibly null, keeps receiving pages; a
                // null one caches nothing.
                if (TextUtils.isEmpty(since)) {
                    // Missing or stale entry: results go to a new entry whose max age is the api
                    // timestamp. It replaces the cached one only once its first page arrives.
                    targetEntry = new QueryCacheEntry(catalogAssetApi.getTimestamp());
                }
                // A missing entry counts as stale. The else branch is reached only with a
                // non-empty since and a fresh entry. There a network error is replaced by the
                // cached selection, which select returns empty for any since.
                if ((Boolean) StringUtils.mapOrDefault(queryCacheEntry, QueryCacheEntry::isStale, Boolean.TRUE)) {
                    return withCaching(source, targetEntry, catalogAssetApi.buildUrl(token), (String) params.get("limit"));
                } else {
                    return withCaching(source, targetEntry, catalogAssetApi.buildUrl(token), (String) params.get("limit"))
                            .onErrorResumeNext((io.reactivex.functions.Function<Throwable, ObservableSource>) (Throwable throwable) -> fallbackOnError(queryCacheEntry, catalogAssetApi, token, cacheItems, throwable));
                }
            } catch (Throwable ex) {
                ErrorReporter.logException(ex);
            }
            // Reached only after an exception above; falls back to a plain network load.
            return withCaching(source, targetEntry, catalogAssetApi.buildUrl(token), (String) params.get("limit"));
        }
    }

    private void cacheItem(QueryCacheEntry queryCacheEntry, String limit, String token, Object o) throws Exception {
        if (queryCacheEntry != null) {
            try {
                // A missing limit counts as 0. A non-numeric one throws, so the page is not cached
                // and the error is logged.
                queryCacheEntry.addPage(o, Integer.valueOf(StringUtils.firstNonNull(limit, "0")));
                cache.put(token, queryCacheEntry);
            } catch (Throwable t) {
                ErrorReporter.logException(t);
            }
        }
    }

    private void updateItem(CatalogAssetApi catalogAssetApi, Object o) throws Exception {
        // Only the entry stored under the bare endpoint is searched.
        QueryCacheEntry queryCacheEntry = cache.get(catalogAssetApi.getEndpoint());
        if (queryCacheEntry != null) {
            queryCacheEntry.replaceExisting(o);
        }
    }

    private ObservableSource fallbackOnError(QueryCacheEntry queryCacheEntry, CatalogAssetApi catalogAssetApi, @NonNull String token, List cacheItems, Throwable throwable) throws Exception {
        ErrorReporter.logException(throwable);
        if (queryCacheEntry != null) {
            // Put back so the entry is cached again even if it was evicted meanwhile.
            cache.put(catalogAssetApi.buildUrl(token), queryCacheEntry);
        }
        return Observable.fromIterable(cacheItems);
    }
}
