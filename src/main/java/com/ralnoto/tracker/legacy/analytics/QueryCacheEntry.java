/*
 * Holds one cached query result: the items gathered from response pages, the asset results those
 * pages carried, the next-page token, and freshness state (a stale flag plus an age measured
 * against maxAgeMillis). Pages stream in through addPage while a response is downloaded. Later
 * refresh pages are parked with replacePending and folded into items by refreshFrom, which reads
 * them through a lazy iterator that may fetch further pages synchronously. Updates are placed
 * either by order/creation time and id (mergeByDate) or by id match with new items going to the
 * front (mergeIncoming). select and selectFirst pass items, token and merged assets to the api's
 * parseResponse.
 */
package com.ralnoto.tracker.legacy.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.reflection.AnnotationReader;
import com.ralnoto.tracker.legacy.callbacks.Predicate;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class QueryCacheEntry<T> {
    //pages from the latest refresh, merged into items by refreshFrom
    private List<T> pendingItems = new ArrayList<>();
    /**
     * The merged result list; only ever assigned here, so it is never null, and merges rely on its
     * order staying newest first.
     */
    private List<T> items = new ArrayList<>();
    /**
     * One asset result per added page or fetched page that carried one; they are combined by
     * mergeAssets on every select.
     */
    private List<CatalogAssetResult> assets = new ArrayList<>();
    /**
     * Set once, from the first page that has an item list, to the larger of its item count and the
     * default; pages without an item list add one each.
     */
    private int pageSize = 0;

    /**
     * The "next" link of the most recently added page; null means no further page was announced,
     * which lets mergeByDate append updates at the end.
     */
    private String nextToken = null;
    /**
     * Volatile so flag changes made under one lock are seen by readers on other threads.
     */
    private volatile boolean stale = false;
    /**
     * Zero is a forced-expiry marker set by expire; touch restores a real time.
     */
    private volatile long lastUpdated = System.currentTimeMillis();
    /**
     * Comes from the api timestamp in CacheManager and acts as the maximum age before isExpired
     * reports true.
     */
    private final long maxAgeMillis;

    QueryCacheEntry(long maxAgeInMillis) {
        maxAgeMillis = maxAgeInMillis;
    }

    /**
     * Only the first element is inspected: for [pageA with items x,y; pageB], the result is [x,y]
     * and pageB's items are ignored; a list whose first element has no item list is returned
     * unchanged.
     */
    static <T> List<T> flatten(List<T> items) {
        if (!items.isEmpty()) {
            T firstItem = items.get(0);
            if (AnnotationReader.hasItems(firstItem)) {
                items = AnnotationReader.getItems(firstItem);
                if (StringUtils.isNullOrEmpty(items)) {
                    items = new ArrayList<>();
                }
            }
        }
        return items;
    }

    /**
     * Used when pending items lack a creation time; each update scans items for the same id,
     * replacing or deleting on a match and otherwise going to index 0, because a fresh list
     * iterator has no previous element.
     */
    private void mergeIncoming(Iterator updateIterator) {
        while (updateIterator.hasNext()) {
            Object updateItem = updateIterator.next();
            ListIterator<T> currentIterator = items.listIterator();

            boolean added = false;
            while (currentIterator.hasNext()) {
                T item = currentIterator.next();
                Object id = AnnotationReader.getItemId(updateItem);
                if (id != null && id.equals(AnnotationReader.getItemId(item))) {
                    replaceItem(updateItem, currentIterator, updateIterator);
                    added = true;
                    break;
                }
            }
            if (!added) {
                insertItem(updateItem, items.listIterator(), updateIterator);
            }
        }
    }

    /**
     * Every branch either consumes the head of updateIterator or breaks; next() only peeks, so a
     * branch that did neither would loop forever on the same update.
     */
    private synchronized void mergeByDate(List currentItems, Iterator updateIterator) {
        boolean insertAtEnd = nextToken == null;
        while (updateIterator.hasNext()) {
            Object updateItem = updateIterator.next();
            if (updateItem == null) {
                updateIterator.remove();
                continue;
            }
            Object id = AnnotationReader
                    .getItemId(updateItem);
            // An id match is handled in place; only updates without an id or without a matching
            // current item fall through to placement by creation time.
            if (id == null || !replaceById(currentItems, updateIterator, updateItem, id)) {
                Date updateDate = null;
                String creation = AnnotationReader.getCreationTimeText(updateItem);
                if (creation != null) {
                    updateDate = DateUtil.parseIsoOrNull(creation);
                }
                // Updates without a parsable creation time cannot be placed and are dropped.
                if (updateDate == null) {
                    updateIterator.remove();
                    continue;
                }
                // A false result means the update is older than every cached item while more
                // server pages exist, so it and the remaining updates are left for those pages.
                if (!insertByDate(currentItems, updateIterator, updateItem, updateDate, insertAtEnd)) {
                    break;
                }
            }
        }
    }

    @NonNull
    private List selectFrom(CatalogAssetApi api, List<T> items) {
        // A null result from parseResponse falls back to a copy of the raw items; otherwise the
        // wrapped response is returned as a single element.
        Object itemWithAssets = api.
                parseResponse(items, nextToken, mergeAssets(assets));
        if (itemWithAssets == null) {
            return new ArrayList<>(items);
        } else {
            return Collections.singletonList(itemWithAssets);
        }
    }

    private void addAsset(Object item) {
        CatalogAssetResult catalogAsset = AnnotationReader.getCatalogAsset(item);
        if (catalogAsset != null) {
            assets.add(catalogAsset);
        }
    }

    @Nullable
    private CatalogAssetResult mergeAssets(@NonNull List<CatalogAssetResult> assets) {
        // Concatenates the data and links of all stored assets into one result, or returns null
        // when none were stored.
        if (StringUtils.isNullOrEmpty(assets))return null;
        List data = new ArrayList<>();
        List links = new ArrayList<>();
        for (CatalogAssetResult assetResult : assets) {
            if (StringUtils.hasItems(assetResult.getData())) {
                data.addAll(assetResult.getData());
            }
            if (StringUtils.hasItems(assetResult.getLinks())) {
                links.addAll(assetResult.getLinks());
            }
        }
        return new CatalogAssetResult.CatalogAssetResultBuilder().data(data).links(links).build();
    }

    @NonNull
    private List<T> selectByKeys(CatalogAssetApi api, @NonNull List<String> keys) {
        // Later items with a duplicate id overwrite earlier ones; lookups use equals, so an id
        // only matches when it equals the String key.
        Map<Object, T> keyed = new HashMap<>();
        for (T item : items) {
            keyed.put(AnnotationReader.getItemId(item), item);
        }
        List<T> selection = new ArrayList<>();
        for (String key : keys) {
            if (keyed.containsKey(key)) {
                selection.add(keyed.get(key));
            } else {
                // One missing key empties the whole selection, which CacheManager treats as a
                // cache miss and answers from the source.
                return Collections.emptyList();
            }
        }

        return selectFrom(api, selection);
    }

    // next() returns the head of the current page without advancing; remove() consumes it
    private Iterator updateIterator(CatalogAssetApi api) {
        return new Iterator() {
            // Starts from the items of the first pending page, via flatten.
            List<T> current = flatten(pendingItems);

            // Drops pending pages from the front until one has items and returns those; when none
            // do, the last page's "next" link triggers a synchronous fetch whose pages are queued
            // and whose first page's items are returned.
            private List<T> loadNext() {
                if (!pendingItems.isEmpty()) {
                    Object pageHead = null;
                    for (Iterator iterator = pendingItems.iterator(); iterator.hasNext(); ) {
                        pageHead = iterator.next();
                        List<T> items = AnnotationReader.getItems(pageHead);
                        iterator.remove();
                        if (!StringUtils.isNullOrEmpty(items)) {
                            return items;
                        }
                    }
                    if (pageHead != null) {
                        // This local shadows the field; the entry's own nextToken is left
                        // unchanged.
                        String nextToken = LinkUrl.findRelativeUrl(AnnotationReader.getLinks(pageHead), "next");
                        if (!TextUtils.isEmpty(nextToken)) {
                            // blockingLast blocks the calling thread and rethrows fetch errors,
                            // which reach refreshFrom's catch and make it return false, so
                            // CacheManager marks the entry stale.
                            api.fetchAsync(nextToken)
                                    .doOnNext(p -> addPendingItem(p))
                                    .toList()
                                    .toObservable()
                                    .blockingLast();
                            if (!pendingItems.isEmpty()) {
                                pageHead = pendingItems.get(0);
                                addAsset(pageHead);
                                return AnnotationReader.getItems(pageHead);
                            }
                        } else {
                            pendingItems.clear();
                        }
                    }
                }
                return Collections.emptyList();
            }

            private void addPendingItem(Object item) throws Exception {
                pendingItems.addAll(Collections.singletonList((T) item));
            }

            @Override
            public boolean hasNext() {
                // Refills only after the current page has been fully consumed through remove.
                if (current.isEmpty()) {
                    current = loadNext();
                }
                return !current.isEmpty();
            }

            @Override
            public Object next() {
                // Peeks without advancing; calling it without a true hasNext throws on the empty
                // list.
                return current.get(0);
            }

            @Override
            public void remove() {
                if (!current.isEmpty()) {
                    current.remove(0);
                } else {
                    ErrorReporter.logDebug("Updates iterator: trying to remove from empty list");
                }
            }
        };
    }

    /**
     * True only when both items carry an order value; ids are not consulted.
     */
    private boolean bothHaveIds(Object item, Object other) {
        Long itemOrder = AnnotationReader.getOrder(item);
        Long otherOrder = AnnotationReader.getOrder(other);
        return itemOrder != null && otherOrder != null;
    }

    /**
     * Walks current items from the head and inserts before the first one the update should
     * precede. Example with creation times [30, 10] and update 20: 30 is not earlier, 10 is, so
     * the result is [30, 20, 10]. Current items without a parsable time are skipped.
     */
    private boolean insertByDate(List currentItems, Iterator updateIterator, Object updateItem, @NonNull Date updateDate, boolean insertAtEnd) {
        boolean isAfter;
        Date currentDate;
        ListIterator currentIterator = currentItems.listIterator();
        while (currentIterator.hasNext()) {
            Object currentItem = currentIterator.next();
            // When both carry an order, order decides and creation time is not read for this pair.
            if (bothHaveIds(updateItem, currentItem)) {
                if (isNotOlder(updateItem, currentItem)) {
                    insertItem(updateItem, currentIterator, updateIterator);
                    return true;
                }
                continue;
            }
            currentDate = null;
            String currentTime = AnnotationReader.getCreationTimeText(currentItem);
            if (currentTime != null) {
                currentDate = DateUtil.parseIsoOrNull(currentTime);
            }
            isAfter = currentDate != null && updateDate.after(currentDate);

            // Equal times are broken by id, the larger id text going first.
            if (updateDate.equals(currentDate)) {
                isAfter = isLaterId(updateItem, currentItem);
            }

            if (isAfter) {
                insertItem(updateItem, currentIterator, updateIterator);
                return true;
            }
        }
        if (insertAtEnd) {
            // the iterator is exhausted here, so the item goes to the end of the list
            appendItem(updateItem, currentIterator, updateIterator);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plain lexicographic comparison of id text, e.g. "b" beats "a"; a missing id counts as "".
     */
    private boolean isLaterId(Object updateItem, Object currentItem) {
        Object updateId = AnnotationReader.getItemId(updateItem);
        Object currentId = AnnotationReader.getItemId(currentItem);
        String updateVal = updateId != null ? updateId.toString() : "";
        String currVal = currentId != null ? currentId.toString() : "";
        int compare = updateVal.compareTo(currVal);
        return compare > 0;
    }

    /**
     * Order and id are joined into text and compared lexicographically, e.g. order 5 id "b" gives
     * "5b", which is not older than "5a".
     */
    private boolean isNotOlder(Object updateItem, Object currentItem) {
        Long updateOrder = AnnotationReader.getOrder(updateItem);
        Long currentOrder = AnnotationReader.getOrder(currentItem);

        if (updateOrder == null || currentOrder == null) {
            return false;
        }

        Object updateId = AnnotationReader.getItemId(updateItem);
        Object currentId = AnnotationReader.getItemId(currentItem);
        String updateVal = updateId != null ? updateId.toString() : "";
        String currVal = currentId != null ? currentId.toString() : "";

        String update = updateOrder + updateVal;
        String current = currentOrder + currVal;
        int compare = update.compareTo(current);
        return compare >= 0;
    }

    /**
     * Only the first pending page is checked (or its first child when it has an item list); false,
     * meaning no creation-time accessor exists, sends refreshFrom to mergeIncoming.
     */
    private boolean isHeadUsable(List<T> updateItems) {
        if (StringUtils.isNullOrEmpty(updateItems))return true;

        Object updateItem = pendingItems.get(0);
        if (AnnotationReader.hasItems(updateItem)) {
            List children = AnnotationReader.getItems(updateItem);
            if (StringUtils.isNullOrEmpty(children)) {
                return true;
            }
            updateItem = children.get(0);
        }
        if (AnnotationReader.findCreationTimeMethod(updateItem) == null) {
            return false;
        }
        return true;
    }

    /**
     * An invalid update acts as a deletion marker for the matching item; the update is consumed
     * either way, and false leaves it for date placement.
     */
    private boolean replaceById(List currentItems, Iterator updateIterator, Object updateItem, Object id) {
        boolean shouldReplace = AnnotationReader.isValid(updateItem);
        for (ListIterator currentIterator = currentItems.listIterator(); currentIterator.hasNext();) {
            T current = (T) currentIterator.next();
            if (id.equals(AnnotationReader.getItemId(current))) {
                if (shouldReplace) {
                    currentIterator.set(updateItem);
                } else {
                    currentIterator.remove();
                }
                updateIterator.remove();
                return true;
            }
        }
        return false;
    }

    void markStale() {
        // No method of this class clears the flag; stale entries are bypassed by CacheManager's
        // cache reads.
        this.stale = true;
    }

    void expire() {
        // Makes isExpired true regardless of maxAgeMillis until touch runs.
        this.lastUpdated = 0L;
    }

    void replacePending(List<T> updates) {
        // Replaces the whole pending set; CacheManager.storeResults calls this with the pages
        // collected during a refresh.
        pendingItems.clear();
        pendingItems.addAll(updates);
    }

    /**
     * Synchronized because pages are added from the source's emissions. A page with an item list
     * contributes its items; any other page is stored as an item itself. Example: first page of 20
     * items with default 50 gives pageSize 50.
     */
    synchronized void addPage(T page, int defaultPageSize) {
        nextToken = LinkUtils.findHref(AnnotationReader.getLinks(page), "next");
        if (AnnotationReader.hasItems(page)) {
            List pageItems = AnnotationReader.getItems(page);
            if (pageItems != null) {
                items.addAll(pageItems);
                if (pageSize == 0) {
                    pageSize = Math.max(pageItems.size(), defaultPageSize);
                }
            }
        } else {
            pageSize++;
            items.add(page);
        }
        addAsset(page);
    }

    /**
     * Called only after the current iterator is exhausted, so add places the item at the list's
     * end.
     */
    boolean appendItem(Object updateItem, ListIterator currentIterator, Iterator updateIterator) {
        boolean shouldAdd = AnnotationReader.isValid(updateItem);
        if (shouldAdd) {
            currentIterator.add(updateItem);
        }
        updateIterator.remove();
        return shouldAdd;
    }

    /**
     * After next() returned X, previous() steps back before X, add inserts before X, and next()
     * skips X again so the caller's walk resumes after it; invalid updates are consumed without
     * being added.
     */
    boolean insertItem(Object updateItem, ListIterator currentIterator, Iterator updateIterator) {
        boolean shouldAdd = AnnotationReader.isValid(updateItem);
        if (shouldAdd) {
            if (currentIterator.hasPrevious()) {
                currentIterator.previous();
            }
            currentIterator.add(updateItem);
            if (currentIterator.hasNext()) {
                currentIterator.next();
            }
        }
        updateIterator.remove();
        return shouldAdd;
    }

    /**
     * set and remove act on the element last returned by next(), so this must follow a next() on
     * currentIterator.
     */
    boolean replaceItem(Object updateItem, ListIterator currentIterator, Iterator updateIterator) {
        boolean shouldAdd = AnnotationReader.isValid(updateItem);
        if (shouldAdd) {
            currentIterator.set(updateItem);
        } else {
            currentIterator.remove();
        }

        updateIterator.remove();
        return shouldAdd;
    }

    <T> boolean removeFirstMatch(@NonNull Predicate<T> predicate) {
        // The method's own type variable shadows the class's, so a mismatched predicate fails at
        // apply with a ClassCastException, which is logged and treated as no match.
        try {
            for (Iterator<T> iterator = ((List<T>) items).iterator(); iterator.hasNext(); ) {
                T item = iterator.next();
                if (predicate.apply(item)) {
                    iterator.remove();
                    return true;
                }
            }
        } catch (ClassCastException e) {
            ErrorReporter.logException(e);
        }
        return false;
    }

    @NonNull
    List selectFirst(CatalogAssetApi api) {
        // Unlike selectFrom, a null parse result gives an empty list rather than the raw items.
        List currentItems = items;
        String pageToken = nextToken;
        Object itemWithAssets = api.parseResponse(currentItems, pageToken, mergeAssets(assets));
        return itemWithAssets == null ? Collections.EMPTY_LIST : Collections.singletonList(itemWithAssets);
    }

    @NonNull
    List select(CatalogAssetApi api, @NonNull String since, @Nullable List<String> keys) {
        // A non-empty since always yields nothing, so CacheManager goes to the source for delta
        // requests.
        if (!TextUtils.isEmpty(since)) {
            return Collections.emptyList();
        }
        if (!StringUtils.isNullOrEmpty(keys)) {
            return selectByKeys(api, keys);
        }
        return selectFrom(api, items);
    }

    String latestKey() {
        String latest = "";
        // Compares modification time text as strings, which follows chronological order only when
        // all texts share one format; returns "" when no item has one.
        if (!items.isEmpty()) {
            for (T item : items) {
                String key = AnnotationReader.getModificationTimeText(item);
                if (key != null && key.compareTo(latest) > 0) {
                    latest = key;
                }
            }
        }
        return latest;
    }

    boolean isStale() {
        return stale;
    }

    boolean isExpired() {
        // Example: lastUpdated 1000, maxAgeMillis 500, now 1500 gives 500 >= 500, so expired.
        return lastUpdated == 0 || System.currentTimeMillis() - lastUpdated >= maxAgeMillis;
    }

    boolean refreshFrom(CatalogAssetApi api) {
        try {
            if (!pendingItems.isEmpty()) {
                // The iterator is built before the usability check and captures the first pending
                // page's items at construction.
                Iterator updateIterator = updateIterator(api);
                if (isHeadUsable(pendingItems)) {
                    List<T> currentItems = items;
                    if (currentItems == null)
                        return false;
                    mergeByDate(currentItems, updateIterator);
                } else {
                    mergeIncoming(updateIterator);
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed page fetch, reports false so the caller can mark the
            // entry stale; true is returned even when nothing was pending.
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Replaces only the first item with the same id; an update with no match, or items without an
     * id, change nothing.
     */
    public void replaceExisting(T updated) {
        try {
            for (ListIterator<T> iterator = items.listIterator(); iterator.hasNext(); ) {
                Object item = iterator.next();
                Object id = AnnotationReader.getItemId(item);
                if (id != null && id.equals(AnnotationReader.getItemId(updated))) {
                    iterator.set(updated);
                    return;
                }
            }
        } catch (ClassCastException e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Returns null both when nothing matches and when the predicate's type does not fit the items.
     */
    public <T> T findFirst(Predicate<T> predicate) {
        try {
            for (T item : (List<T>) items) {
                if (predicate.apply(item)) {
                    return item;
                }
            }
        } catch (ClassCastException e) {
            ErrorReporter.logException(e);
        }
        return null;
    }

    void touch() {
        // Restarts the age window; CacheManager.loadEntry calls this before a due refresh so the
        // entry is not refreshed again within maxAgeMillis.
        lastUpdated = System.currentTimeMillis();
    }
}
