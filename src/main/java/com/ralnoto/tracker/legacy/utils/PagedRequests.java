/*
 * Moves work between the ApiManager scheduler and the Android main thread, and gathers paged API
 * results into one BaseResult. Callers supply a UrlFetcher or ParamFetcher that loads a single
 * page. fetchPages and fetchAllPages follow each page's next link and append into the initial
 * result, which is mutated and emitted itself. The fetchByIds family splits ids into comma-joined
 * chunks, one request per chunk, and merges the chunks' data. Several paths call blockingForEach,
 * holding the thread they run on until later pages or chunks have loaded.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import retrofit2.HttpException;

import static com.ralnoto.tracker.legacy.rx.LinkUtils.findHref;
import static com.ralnoto.tracker.legacy.utils.CollectionUtils.addMatching;
import static com.ralnoto.tracker.legacy.utils.CollectionUtils.partition;
import static com.ralnoto.tracker.legacy.utils.StringUtils.firstNonNull;
import static com.ralnoto.tracker.legacy.utils.StringUtils.hasItems;
import static com.ralnoto.tracker.legacy.utils.StringUtils.isNullOrEmpty;
import static com.ralnoto.tracker.legacy.utils.StringUtils.isNullOrEmptyMap;

public final class PagedRequests {

    /**
     * The runnable runs on the ApiManager scheduler when subscribed; anything it throws reaches
     * onError and is logged on the main thread. Nothing is emitted, so the Disposable is the only
     * handle.
     */
    public static Disposable runOnIo(@NonNull Runnable runnable) {
        return Observable.create(emitter -> runnable.run())
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), ErrorReporter::logException);
    }

    /**
     * Same as runOnIo, but the runnable runs on the main thread.
     */
    public static Disposable runOnMain(@NonNull Runnable runnable) {
        return Observable.create(emitter -> runnable.run())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), ErrorReporter::logException);
    }

    @NonNull
    public static <T> ObservableTransformer<T, T> ioToMain() {
        // delayError true lets items already queued reach the main thread before an error does.
        return observable -> observable
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread(), true);
    }

    /**
     * Single version of ioToMain, without the delayError flag.
     */
    public static <T> SingleTransformer<T, T> singleIoToMain() {
        return observable -> observable
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps every item and follows next links until they run out; the empty url is handed to the
     * fetcher for the first page.
     */
    public static <T extends BaseResult<K>, K> Observable<T> loadAllPages(@NonNull UrlFetcher<T> fetcher,
                                                                        @NonNull T initial) {
        return fetchPages(fetcher, "", initial, null, Integer.MAX_VALUE);
    }

    /**
     * Loads the page at url, then follows next links until one is missing or collected holds at
     * least dataSize items, adding items through addMatching with predicate. Whole pages are
     * added, so the result can exceed dataSize. Only the last fetched page's links are appended,
     * and initial itself is returned.
     */
    public static <T extends BaseResult<K>, K> Observable<T> fetchPages(@NonNull UrlFetcher<T> fetcher,
                                                                        @NonNull String url,
                                                                        @NonNull T initial,
                                                                        @Nullable Function<K, Boolean> predicate,
                                                                        int dataSize) {
        if (!hasCollections(initial)) {
            initial = ensureCollections(initial);
        }
        if (initial.getData() == null || initial.getLinks() == null) {
            return Observable.error(new IllegalArgumentException("Collection is null. Should be initialized"));
        }
        // Final alias so the lambdas below can append to the same object.
        final T collected = initial;
        return fetcher.fetchNext(url)
                .flatMap(result -> {
                    if (hasItems(result.getData())) {
                        addMatching(predicate, result.getData(), collected.getData());
                    }
                    // One-slot holder the inner lambda can overwrite, since a captured local
                    // cannot be reassigned.
                    List<List<Link>> links = new ArrayList<>(1);
                    links.add(result.getLinks());
                    // if data size is 0 then we will stop fetching too
                    if (collected.getData().size() < dataSize) {
                        List<String> urls = new ArrayList<>();
                        // A missing next link becomes "", which the loop below treats as the end.
                        urls.add(firstNonNull(findHref(result.getLinks(), "next"), ""));
                        // process all next urls until they ended
                        ListIterator<String> it = urls.listIterator();
                        // Trace: urls=[u1], and next() gives u1 at position 0. Its page adds u2
                        // after the cursor, leaving previousIndex at 1, so one previous() steps
                        // back and the next pass reads u2. A page with no next link adds "", which
                        // is skipped, and the loop ends.
                        while (it.hasNext()) {
                            final String nextUrl = it.next();
                            int position = it.previousIndex();
                            if (!TextUtils.isEmpty(nextUrl)) {
                                // Blocks the thread running this flatMap until the page arrives,
                                // so pages load one after another.
                                fetcher.fetchNext(nextUrl).blockingForEach(newResult -> {
                                    if (hasItems(newResult.getData())) {
                                        addMatching(predicate, newResult.getData(), collected.getData());
                                    }
                                    // save links for the last fetched page
                                    links.set(0, newResult.getLinks());
                                    // do not fetch more pages after reached data size value
                                    if (collected.getData().size() >= dataSize) {
                                        // Adding no url leaves nothing after the cursor, so the
                                        // outer loop ends.
                                        return;
                                    }
                                    // add next page url to the iterator
                                    it.add(firstNonNull(findHref(newResult.getLinks(), "next"), ""));
                                });
                            }
                            // position iterator to next item
                            while (it.previousIndex() != position) {
                                it.previous();
                            }
                        }
                    }
                    // save links for the last fetched page
                    if (hasItems(links.get(0))) {
                        collected.getLinks().addAll(links.get(0));
                    }
                    return Observable.just(collected);
                });
    }

    public static <T extends BaseResult<K>, K> Observable<T> fetchByIds(ParamFetcher<T> fetcher,
                                                                        T template,
                                                                        @NonNull Map<String, String> commonParams,
                                                                        @NonNull List<String> ids) {
        // 50 is the upper end of the annotated chunk-size range.
        int defaultPage = 50;
        return fetchByIdsLimited(fetcher, template, commonParams, ids, defaultPage);
    }

    public static <T extends BaseResult<K>, K> Observable<T> fetchByIdsLimited(ParamFetcher<T> fetcher,
                                                                               T template,
                                                                               @NonNull Map<String, String> commonParams,
                                                                               @NonNull List<String> ids,
                                                                               @IntRange(from = 1, to = 50) int defaultSize) {
        // The chunks write their own value under the ids key, so a preset one is refused.
        if (isNullOrEmpty(ids)) {
            return Observable.error(new IllegalArgumentException("List of ids in null"));
        } else if (!TextUtils.isEmpty(commonParams.get("ids"))) {
            return Observable.error(new IllegalArgumentException("Ids already present in parameters"));
        }
        String key = "ids";
        return fetchByIdsKey(fetcher, template, commonParams, ids, defaultSize, key);
    }

    public static <T extends BaseResult<K>, K> Observable<T> fetchByIdsKey(ParamFetcher<T> fetcher,
                                                                           T template,
                                                                           @NonNull Map<String, String> commonParams,
                                                                           @NonNull List<String> ids,
                                                                           @IntRange(from = 1, to = 50) int defaultSize,
                                                                           String idsKey) {
        // Fetches only the first page of each chunk.
        return fetchByIdsPaged(fetcher, template, commonParams, ids, defaultSize, idsKey, false);
    }

    /**
     * Splits ids into chunks, requests each with its ids comma-joined under idsKey, and merges the
     * results into template. commonParams is changed in place when the limit is capped or filled
     * in. With fetchAll, each chunk follows its next links to the end.
     */
    public static <T extends BaseResult<K>, K> Observable<T> fetchByIdsPaged(ParamFetcher<T> fetcher,
                                                                           T template,
                                                                           @NonNull Map<String, String> commonParams,
                                                                           @NonNull List<String> ids,
                                                                           @IntRange(from = 1, to = 50) int defaultSize,
                                                                           String idsKey,
                                                                           boolean fetchAll) {
        String limitParam = commonParams.get("limit");
        if (!TextUtils.isEmpty(limitParam)) {
            // A non-numeric limit throws NumberFormatException here.
            int limit = Integer.parseInt(limitParam);
            // a smaller requested limit also shrinks the chunk size
            if (limit < defaultSize) {
                // Example: limit 20 with defaultSize 50 gives chunks of 20 ids, so a chunk never
                // holds more ids than the page limit.
                defaultSize = limit;
            } else if (limit > 50) {
                // cap the limit at 50
                commonParams.put("limit", String.valueOf(50));
            }
        } else if (fetchAll) {
            commonParams.put("limit", String.valueOf(250));
        } else {
            // use default limit
            commonParams.put("limit", String.valueOf(defaultSize));
        }
        // Single-chunk path: the request is returned unsubscribed and runs only when the caller
        // subscribes.
        if (ids.size() <= defaultSize) {
            final Map<String, String> params = new HashMap<>(commonParams);
            String joinedIds = joinIds(ids);
            params.put(idsKey, joinedIds);
            // joinIds drops empty and duplicate ids; if none remain, no request is made and the
            // template comes back with its collections ensured.
            if (!TextUtils.isEmpty(joinedIds)) {
                return fetchAll ? fetchAllPages(null, fetcher, template, params) : fetcher.fetchPage(null, params);
            } else {
                return Observable.just(ensureCollections(template));
            }
        }
        List<Observable<T>> requests = new ArrayList<>();
        for(List<String> subIds : partition(ids, defaultSize)) {
            final Map<String, String> params = new HashMap<>(commonParams);
            String joinedIds = joinIds(subIds);
            params.put(idsKey, joinedIds);
            if (fetchAll) {
                // The first page seeds the accumulator; later pages use the query parsed from its
                // next link.
                requests.add(fetcher.fetchPage(null, params).flatMap(first -> hasNextPage(first.getLinks())
                        ? fetchAllPages(null, fetcher, ensureCollections(first),
                                new LinkUrl(first.getLinks(), "next").parseQuery())
                        : Observable.just(first)));
            } else {
                requests.add(fetcher.fetchPage(null, params));
            }
        }
        // template is mutated and becomes the merged result.
        T result = ensureCollections(template);
        if (result.getData() == null) {
            return Observable
                    .error(new IllegalArgumentException("Data collection is null. Should be initialized"));
        }
        if (result.getLinks() == null) {
            return Observable
                    .error(new IllegalArgumentException("Links collection is null. Should be initialized"));
        }
        // Subscribes to every chunk request now and blocks the calling thread until all finish, so
        // this path does its network work when the method is called rather than on subscribe. An
        // error from any chunk is thrown from this call. Chunks are appended in arrival order, not
        // id order.
        Observable.merge(requests).blockingForEach(curr -> {
            if (hasItems(curr.getData())) {
                result.getData().addAll(curr.getData());
            }
            if (hasItems(curr.getLinks())) {
                result.getLinks().addAll(curr.getLinks());
            }
        });
        return Observable.just(result);
    }

    /**
     * Recursively fetches pages, appending every page's data and links into initial, until a
     * page's next link has no query. Each further request reuses url and takes its params from
     * that next link's query.
     */
    public static <T extends BaseResult<K>, K> Observable<T> fetchAllPages(String url,
                                                   @NonNull ParamFetcher<T> fetcher,
                                                   @NonNull T initial,
                                                   @NonNull Map<String, String> params) {
        if (!hasCollections(initial)) {
            initial = ensureCollections(initial);
        }
        // Parsed next-link queries without a limit are also copied and given 250 on each level.
        if (isNullOrEmptyMap(params) || StringUtils.isEmptyText(params.get("limit"))) {
            // make a copy of parameters to prevent actual modification
            params = StringUtils.copyMap(params);
            params.put("limit", String.valueOf(250));
        }
        if (initial.getData() == null) {
            return Observable
                    .error(new IllegalArgumentException("Data collection is null. Should be initialized"));
        }
        if (initial.getLinks() == null) {
            return Observable
                    .error(new IllegalArgumentException("Links collection is null. Should be initialized"));
        }
        final T collection = initial;
        return fetcher.fetchPage(url, params)
                .flatMap(result -> {
                    if (hasItems(result.getData())) {
                        collection.getData().addAll(result.getData());
                    }
                    if (hasItems(result.getLinks())) {
                        collection.getLinks().addAll(result.getLinks());
                    }
                    LinkUrl linkUrl = new LinkUrl(result.getLinks(), "next");
                    if (linkUrl.getQuery() != null) {
                        return fetchAllPages(url, fetcher, collection, linkUrl.parseQuery());
                    } else {
                        return Observable.just(collection);
                    }
                });
    }

    /**
     * A null result or null data becomes an empty list, so downstream never sees null.
     */
    public static <K> ObservableTransformer<BaseResult<K>, List<K>> extractData() {
        return observable -> observable
                .map(new Function<BaseResult<K>, List<K>>() {
                    public List<K> apply(BaseResult<K> result) {
                        if (result != null && result.getData() != null) {
                            return result.getData();
                        }
                        return new ArrayList<K>();
                    };
                });
    }

    /**
     * Returns null for null or empty input. Duplicates and empty ids are dropped and first-seen
     * order kept: ["b","a","b",""] gives "b,a". Input of only empty ids gives "".
     */
    public static String joinIds(Collection<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        // collect to set to remove all duplicates
        Collection<String> idSet = new LinkedHashSet<>(ids);
        StringBuilder sb = new StringBuilder();
        for(String id : idSet) {
            if (!TextUtils.isEmpty(id)) {
                sb.append(id);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            // Removes the trailing comma left by the loop.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * True only when LinkUrl finds a next link with a non-null query.
     */
    public static boolean hasNextPage(@Nullable List<Link> links) {
        if (StringUtils.isNullOrEmpty(links)) {
            return false;
        } else {
            return new LinkUrl(links, "next").getQuery() != null;
        }
    }

    /**
     * True only for a Retrofit HttpException with exactly statusCode; null and other throwables
     * give false.
     */
    public static boolean isHttpStatus(@Nullable Throwable throwable, int statusCode) {
        return throwable != null
                && throwable instanceof HttpException
                && ((HttpException) throwable).code() == statusCode;
    }

    /**
     * Replaces a null or empty data or links list with a new ArrayList and returns the same
     * object. An existing empty list is swapped out, so earlier references to it no longer see
     * later additions.
     */
    public static <T extends BaseResult<K>, K> T ensureCollections(@NonNull T result) {
        if (isNullOrEmpty(result.getData())) {
            result.setData(new ArrayList<>());
        }
        if (isNullOrEmpty(result.getLinks())) {
            result.setLinks(new ArrayList<>());
        }
        return result;
    }

    /**
     * Checks for null only; empty lists count as present.
     */
    private static <T extends BaseResult<K>, K> boolean hasCollections(@NonNull T result) {
        return (result.getData() != null && result.getLinks() != null);
    }

    public interface ParamFetcher<T> {
        /**
         * url may be null, as fetchByIdsPaged passes it; params carry the query.
         */
        Observable<T> fetchPage(@Nullable String url, @NonNull Map<String, String> params);
    }

    public interface UrlFetcher<T> {
        Observable<T> fetchNext(@NonNull String url);
    }

}
