// Stand-in for timehop sticky-headers-recyclerview (the served build is on the old support library), written against androidx RecyclerView.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;
import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

/** Decides which items start a header group and where a header is drawn. */
public class HeaderPositionCalculator {
    private final StickyRecyclerHeadersAdapter adapter;
    private final HeaderProvider headerProvider;
    private final OrientationProvider orientationProvider;
    private final DimensionCalculator dimensionCalculator;
    private final Rect headerMargins = new Rect();
    private final Rect itemMargins = new Rect();

    public HeaderPositionCalculator(StickyRecyclerHeadersAdapter adapter, HeaderProvider headerProvider,
                                    OrientationProvider orientationProvider, DimensionCalculator dimensionCalculator) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
    }

    private boolean inBounds(int position) {
        return position >= 0 && position < adapter.getItemCount();
    }

    /**
     * True when the item at position has a header (id >= 0) that differs from the header of the
     * item before it in layout order, or when it is the first item in layout order.
     */
    public boolean hasNewHeader(int position, boolean isReverseLayout) {
        if (!inBounds(position)) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        int previous = position + (isReverseLayout ? 1 : -1);
        long previousId = inBounds(previous) ? adapter.getHeaderId(previous) : -1;
        int first = isReverseLayout ? adapter.getItemCount() - 1 : 0;
        return position == first || headerId != previousId;
    }

    /** True when the item has a header and has reached (or passed) the list's start edge. */
    public boolean hasStickyHeader(View itemView, int orientation, int position) {
        if (!inBounds(position) || adapter.getHeaderId(position) < 0) {
            return false;
        }
        dimensionCalculator.initMargins(itemMargins, itemView);
        int start = startEdge(itemView.getParent(), orientation);
        int offset = orientation == LinearLayoutManager.VERTICAL
                ? itemView.getTop() - itemMargins.top
                : itemView.getLeft() - itemMargins.left;
        return offset <= start;
    }

    private static int startEdge(ViewParent parent, int orientation) {
        if (!(parent instanceof RecyclerView) || !((RecyclerView) parent).getClipToPadding()) {
            return 0;
        }
        RecyclerView recyclerView = (RecyclerView) parent;
        return orientation == LinearLayoutManager.VERTICAL ? recyclerView.getPaddingTop() : recyclerView.getPaddingLeft();
    }

    /**
     * Sets bounds to where header goes for the item firstView. A sticky header (firstHeader) stays
     * at the start edge until the next group's header pushes it out.
     */
    public void initHeaderBounds(Rect bounds, RecyclerView recyclerView, View header, View firstView, boolean firstHeader) {
        int orientation = orientationProvider.getOrientation(recyclerView);
        boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        dimensionCalculator.initMargins(headerMargins, header);
        dimensionCalculator.initMargins(itemMargins, firstView);

        int left;
        int top;
        if (vertical) {
            left = firstView.getLeft() - itemMargins.left + headerMargins.left;
            top = firstView.getTop() - itemMargins.top - header.getHeight() - headerMargins.bottom;
            if (firstHeader) {
                top = Math.max(top, startEdge(recyclerView, orientation) + headerMargins.top);
            }
        } else {
            top = firstView.getTop() - itemMargins.top + headerMargins.top;
            left = firstView.getLeft() - itemMargins.left - header.getWidth() - headerMargins.right;
            if (firstHeader) {
                left = Math.max(left, startEdge(recyclerView, orientation) + headerMargins.left);
            }
        }
        bounds.set(left, top, left + header.getWidth(), top + header.getHeight());

        if (firstHeader) {
            pushOutByNextHeader(bounds, recyclerView, firstView, vertical);
        }
    }

    /** Moves a sticky header back by the overlap with the next group's header, if there is one. */
    private void pushOutByNextHeader(Rect bounds, RecyclerView recyclerView, View firstView, boolean vertical) {
        int firstPosition = recyclerView.getChildAdapterPosition(firstView);
        boolean reverse = orientationProvider.isReverseLayout(recyclerView);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == firstPosition
                    || (reverse ? position > firstPosition : position < firstPosition)) {
                continue;
            }
            if (!hasNewHeader(position, reverse)) {
                continue;
            }
            View nextHeader = headerProvider.getHeader(recyclerView, position);
            Rect nextMargins = new Rect();
            dimensionCalculator.initMargins(nextMargins, nextHeader);
            dimensionCalculator.initMargins(itemMargins, child);
            if (vertical) {
                int nextHeaderStart = child.getTop() - itemMargins.top - nextHeader.getHeight() - nextMargins.bottom - nextMargins.top;
                int overlap = bounds.bottom + headerMargins.bottom - nextHeaderStart;
                if (overlap > 0) {
                    bounds.offset(0, -overlap);
                }
            } else {
                int nextHeaderStart = child.getLeft() - itemMargins.left - nextHeader.getWidth() - nextMargins.right - nextMargins.left;
                int overlap = bounds.right + headerMargins.right - nextHeaderStart;
                if (overlap > 0) {
                    bounds.offset(-overlap, 0);
                }
            }
            return;
        }
    }
}
