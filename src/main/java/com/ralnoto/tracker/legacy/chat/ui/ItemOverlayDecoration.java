package com.ralnoto.tracker.legacy.chat.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.i.a.b_2;
import c.i.a.d.a;

/**
 * Draws header views over list children and reserves room for them in the item offsets.
 */
public class ItemOverlayDecoration extends RecyclerView.ItemDecoration {

    private final c.i.a.b_2 adapter;
    private final c.i.a.f.a drawer;
    private final c.i.a.g.b_2 layoutHelper;
    private final c.i.a.a headerDecider;
    private final a viewProvider;
    private final c.i.a.e.a offsetCalculator;
    private final SparseArray<Rect> rectCache = new SparseArray<>();
    private final Rect tempRect = new Rect();

    /**
     * One layoutHelper and one offsetCalculator are handed down the constructor chain, so the
     * drawer, the view provider and headerDecider all share them.
     */
    public ItemOverlayDecoration(@NonNull c.i.a.b_2 adapter) {
        this(adapter, new c.i.a.g.a(), new c.i.a.e.a());
    }

    private ItemOverlayDecoration(@NonNull c.i.a.b_2 adapter, @NonNull c.i.a.g.b_2 layoutHelper,
                                  @NonNull c.i.a.e.a offsetCalculator) {
        this(adapter, new c.i.a.f.a(layoutHelper), layoutHelper, offsetCalculator,
                new c.i.a.d.b_2(adapter, layoutHelper));
    }

    private ItemOverlayDecoration(@NonNull c.i.a.b_2 adapter, @NonNull c.i.a.f.a drawer,
                                  @NonNull c.i.a.g.b_2 layoutHelper,
                                  @NonNull c.i.a.e.a offsetCalculator, @NonNull a viewProvider) {
        this(adapter, drawer, layoutHelper, offsetCalculator, viewProvider,
                new c.i.a.a(adapter, viewProvider, layoutHelper, offsetCalculator));
    }

    private ItemOverlayDecoration(@NonNull c.i.a.b_2 adapter, @NonNull c.i.a.f.a drawer,
                                  @NonNull c.i.a.g.b_2 layoutHelper,
                                  @NonNull c.i.a.e.a offsetCalculator, @NonNull a viewProvider,
                                  @NonNull c.i.a.a headerDecider) {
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
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        // Views being removed or not yet bound have no adapter position and get no header space.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Space is reserved only where headerDecider.d accepts the position for the layout's
        // current layoutHelper.b value.
        if (headerDecider.d(position, layoutHelper.b(parent))) {
            View header = getHeaderView(parent, position);
            applyOffset(outRect, header, layoutHelper.a(parent));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            boolean hasStickyHeader = this.headerDecider.e(child, layoutHelper.a(parent),
                    position);
            if (hasStickyHeader || this.headerDecider.d(position,
                    layoutHelper.b(parent))) {
                View header = viewProvider.a(parent, position);

                // Bounds are kept per adapter position and reused across frames instead of
                // allocating a Rect on every draw.
                Rect bounds = this.rectCache.get(position);
                if (bounds == null) {
                    bounds = new Rect();
                    this.rectCache.put(position, bounds);
                }
                this.headerDecider.h(bounds, parent, header, child, hasStickyHeader);
                // Bounds with top 0 stay put; others follow the child's translation, rounded by
                // adding 0.5 and truncating: 3.6 becomes 4, -3.6 becomes -3.
                if (bounds.top != 0) {
                    bounds.offset(0, (int) (child.getTranslationY() + 0.5));
                }
                this.drawer.a(parent, c, header, bounds);
            }
        }
    }

    public View getHeaderView(RecyclerView parent, int position) {
        return this.viewProvider.a(parent, position);
    }

    /**
     * Only one side of outRect is set, matching the orientation: a 48 px header with top 8 and
     * bottom 4 margins gives outRect.top = 60.
     */
    private void applyOffset(@NonNull Rect outRect, @NonNull View header, int orientation) {
        this.offsetCalculator.b(this.tempRect, header);
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = header.getHeight() + this.tempRect.top + this.tempRect.bottom;
        } else {
            outRect.left = header.getWidth() + this.tempRect.left + this.tempRect.right;
        }
    }
}
