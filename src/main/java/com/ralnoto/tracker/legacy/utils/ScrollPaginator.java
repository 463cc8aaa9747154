package com.ralnoto.tracker.legacy.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Endless scrolling for a RecyclerView: when the user scrolls within the preload threshold of the
 * last item and a next page is known, the callbacks are asked once for it; the screen stores the
 * next page's link and calls finishLoading when the page has arrived.
 */
public class ScrollPaginator extends RecyclerView.OnScrollListener {

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_PRELOAD_THRESHOLD = 5;

    /**
     * Asked for the page behind next; totalItemCount counts the loaded items without headers.
     */
    public interface PaginatorCallbacks {
        void onLoadMore(String next, int totalItemCount);
    }

    private final RecyclerView recyclerView;
    private final PaginatorCallbacks callbacks;
    private final int headerCount;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int preloadThreshold = DEFAULT_PRELOAD_THRESHOLD;
    @Nullable
    private String next;
    private boolean loading;

    private ScrollPaginator(@NonNull RecyclerView recyclerView, @NonNull PaginatorCallbacks callbacks, int headerCount) {
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
        this.headerCount = headerCount;
    }

    public static ScrollPaginator attach(@NonNull RecyclerView recyclerView, @NonNull PaginatorCallbacks callbacks) {
        return attach(recyclerView, callbacks, 0, false);
    }

    /**
     * With checkOnLayout the list is also checked after each layout, for a list that doesn't
     * scroll itself (inside a scroll view), where no scroll events arrive.
     */
    public static ScrollPaginator attach(@NonNull RecyclerView recyclerView, @NonNull PaginatorCallbacks callbacks,
                                    int headerCount, boolean checkOnLayout) {
        final ScrollPaginator paginator = new ScrollPaginator(recyclerView, callbacks, headerCount);
        recyclerView.addOnScrollListener(paginator);
        if (checkOnLayout) {
            recyclerView.addOnLayoutChangeListener(
                    (View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) -> paginator.check());
        }
        return paginator;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // A layout reports (0, 0); only checkOnLayout lists are checked on layout.
        if (dx == 0 && dy == 0) {
            return;
        }
        check();
    }

    /**
     * Asks for the next page when one is known, none is loading and the last visible item is
     * within the threshold of the end.
     */
    public void check() {
        if (loading || next == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible + preloadThreshold >= itemCount - 1) {
            loading = true;
            callbacks.onLoadMore(next, getTotalItemCount());
        }
    }

    public int getTotalItemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter != null ? adapter.getItemCount() - headerCount : 0;
        return Math.max(count, 0);
    }

    public boolean hasNextPage() {
        return next != null;
    }

    public void finishLoading() {
        loading = false;
    }

    @Nullable
    public String getNextUrl() {
        return next;
    }

    /**
     * Null or empty means there is no further page.
     */
    public void setNextUrl(@Nullable String next) {
        this.next = next == null || next.isEmpty() ? null : next;
    }

    @Nullable
    public String getNextPageUrl() {
        return getNextUrl();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPreloadThreshold(int preloadThreshold) {
        this.preloadThreshold = preloadThreshold;
    }

    /** A failed page load ends the loading state too, so the next scroll can try again. */
    public void onLoadFailed() {
        finishLoading();
    }
}
