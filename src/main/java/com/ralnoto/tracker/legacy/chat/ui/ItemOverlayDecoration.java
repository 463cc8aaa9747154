/*
 * Draws section headers over RecyclerView rows using the sticky-headers library's adapter,
 * position calculator, header view cache and renderer. The constructor chain builds those helpers
 * so that the renderer, header cache and position calculator all share one orientation provider
 * and one dimension calculator. During layout, getItemOffsets reserves room in front of each row
 * that starts a new header group. While drawing, onDrawOver walks the visible children and draws a
 * header for any child that the calculator says carries a sticky header or starts a new group.
 * Header bounds are kept in a per-position Rect cache that is reused on every draw pass.
 */
package com.ralnoto.tracker.legacy.chat.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;

public class ItemOverlayDecoration extends RecyclerView.ItemDecoration {

    private final com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter adapter;
    private final com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer drawer;
    private final com.timehop.stickyheadersrecyclerview.util.OrientationProvider layoutHelper;
    private final com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator headerDecider;
    private final HeaderProvider viewProvider;
    private final com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator offsetCalculator;
    /**
     * Keyed by adapter position, so each draw pass refills the same Rect objects instead of
     * allocating new ones.
     */
    private final SparseArray<Rect> rectCache = new SparseArray<>();
    /**
     * Scratch Rect that receives header margins in applyOffset, overwritten on each call.
     */
    private final Rect tempRect = new Rect();

    /**
     * Uses the linear-layout orientation provider and a fresh dimension calculator as defaults.
     */
    public ItemOverlayDecoration(@NonNull com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter adapter) {
        this(adapter, new com.timehop.stickyheadersrecyclerview.util.LinearLayoutOrientationProvider(), new com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator());
    }

    private ItemOverlayDecoration(@NonNull com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter adapter, @NonNull com.timehop.stickyheadersrecyclerview.util.OrientationProvider layoutHelper,
                                  @NonNull com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator offsetCalculator) {
        // The renderer and the header view cache get the same orientation provider that the
        // decoration keeps.
        this(adapter, new com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer(layoutHelper), layoutHelper, offsetCalculator,
                new com.timehop.stickyheadersrecyclerview.caching.HeaderViewCache(adapter, layoutHelper));
    }

    private ItemOverlayDecoration(@NonNull com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter adapter, @NonNull com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer drawer,
                                  @NonNull com.timehop.stickyheadersrecyclerview.util.OrientationProvider layoutHelper,
                                  @NonNull com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator offsetCalculator, @NonNull HeaderProvider viewProvider) {
        // The position calculator is given the same header provider, so it measures the very
        // header views that get drawn.
        this(adapter, drawer, layoutHelper, offsetCalculator, viewProvider,
                new com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator(adapter, viewProvider, layoutHelper, offsetCalculator));
    }

    private ItemOverlayDecoration(@NonNull com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter adapter, @NonNull com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer drawer,
                                  @NonNull com.timehop.stickyheadersrecyclerview.util.OrientationProvider layoutHelper,
                                  @NonNull com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator offsetCalculator, @NonNull HeaderProvider viewProvider,
                                  @NonNull com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator headerDecider) {
        this.adapter = adapter;
        this.viewProvider = viewProvider;
        this.layoutHelper = layoutHelper;
        this.drawer = drawer;
        this.offsetCalculator = offsetCalculator;
        this.headerDecider = headerDecider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The base implementation zeroes outRect, so rows with no new header get no extra space.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        // A child with no adapter position cannot be matched to a header, so it keeps the zero
        // offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Only a row that begins a header group gets room; the reverse-layout flag tells the
        // calculator which neighbour to compare against.
        if (headerDecider.hasNewHeader(position, layoutHelper.isReverseLayout(parent))) {
            View header = getHeaderView(parent, position);
            applyOffset(outRect, header, layoutHelper.getOrientation(parent));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        // An empty list or an adapter with no items has no headers to draw.
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            // A sticky header is evaluated for every child, and the header is also drawn for any
            // row that starts a new group.
            boolean hasStickyHeader = this.headerDecider.hasStickyHeader(child, layoutHelper.getOrientation(parent),
                    position);
            if (hasStickyHeader || this.headerDecider.hasNewHeader(position,
                    layoutHelper.isReverseLayout(parent))) {
                View header = viewProvider.getHeader(parent, position);

                Rect bounds = this.rectCache.get(position);
                if (bounds == null) {
                    bounds = new Rect();
                    this.rectCache.put(position, bounds);
                }
                // Bounds are recomputed on every pass, so the cached Rect holds no stale position.
                this.headerDecider.initHeaderBounds(bounds, parent, header, child, hasStickyHeader);
                // Headers placed below the top edge follow the child's vertical translation,
                // rounded by adding 0.5 and truncating, e.g. 3.6 gives 4 and -3.6 gives -3; bounds
                // at top 0 are not shifted.
                if (bounds.top != 0) {
                    bounds.offset(0, (int) (child.getTranslationY() + 0.5));
                }
                this.drawer.drawHeader(parent, c, header, bounds);
            }
        }
    }

    /**
     * Returns the same cached header view used for drawing and offsets.
     */
    public View getHeaderView(RecyclerView parent, int position) {
        return this.viewProvider.getHeader(parent, position);
    }

    /**
     * Sets only one side of outRect: for example, a vertical header 48 high with margins 8 top and
     * 4 bottom gives outRect.top = 60. A horizontal layout uses the header's width plus its left
     * and right margins instead.
     */
    private void applyOffset(@NonNull Rect outRect, @NonNull View header, int orientation) {
        this.offsetCalculator.initMargins(this.tempRect, header);
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = header.getHeight() + this.tempRect.top + this.tempRect.bottom;
        } else {
            outRect.left = header.getWidth() + this.tempRect.left + this.tempRect.right;
        }
    }
}
