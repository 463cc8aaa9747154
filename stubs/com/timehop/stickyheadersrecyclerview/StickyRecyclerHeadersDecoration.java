// Stand-in for timehop sticky-headers-recyclerview (the served build is on the old support library), written against androidx RecyclerView.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;
import com.timehop.stickyheadersrecyclerview.caching.HeaderViewCache;
import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer;
import com.timehop.stickyheadersrecyclerview.util.LinearLayoutOrientationProvider;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

/**
 * Reserves room above the first item of each header group and draws that group's header there;
 * the header of the group at the top of the list sticks to the top until the next one pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    private final OrientationProvider orientationProvider;
    private final HeaderProvider headerProvider;
    private final HeaderPositionCalculator headerPositionCalculator;
    private final HeaderRenderer renderer;
    private final DimensionCalculator dimensionCalculator;
    private final Rect tempRect = new Rect();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this(adapter, new LinearLayoutOrientationProvider(), new DimensionCalculator());
    }

    private StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientationProvider,
                                            DimensionCalculator dimensionCalculator) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
        // Nothing can clear this cache, unlike the timehop class, whose invalidateHeaders() drops
        // cached header views after the data changes.
        this.headerProvider = new HeaderViewCache(adapter, orientationProvider);
        this.renderer = new HeaderRenderer(orientationProvider);
        this.headerPositionCalculator = new HeaderPositionCalculator(adapter, headerProvider, orientationProvider, dimensionCalculator);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (headerPositionCalculator.hasNewHeader(position, orientationProvider.isReverseLayout(parent))) {
            View header = headerProvider.getHeader(parent, position);
            dimensionCalculator.initMargins(tempRect, header);
            if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = header.getHeight() + tempRect.top + tempRect.bottom;
            } else {
                outRect.left = header.getWidth() + tempRect.left + tempRect.right;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }
        int orientation = orientationProvider.getOrientation(parent);
        boolean reverse = orientationProvider.isReverseLayout(parent);
        boolean stickyDrawn = false;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean sticky = !stickyDrawn && headerPositionCalculator.hasStickyHeader(child, orientation, position);
            if (sticky || headerPositionCalculator.hasNewHeader(position, reverse)) {
                View header = headerProvider.getHeader(parent, position);
                Rect bounds = new Rect();
                headerPositionCalculator.initHeaderBounds(bounds, parent, header, child, sticky);
                renderer.drawHeader(parent, canvas, header, bounds);
                stickyDrawn |= sticky;
            }
        }
    }
}
