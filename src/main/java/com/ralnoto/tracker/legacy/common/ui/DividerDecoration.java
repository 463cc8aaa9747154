/*
 * Reserves space below each row except the last and draws a divider-coloured strip into that
 * space. getItemOffsets and onDraw apply the same position test, so the strip is painted exactly
 * in the gap that was reserved. The height is fixed when the decoration is constructed.
 */
package com.ralnoto.tracker.legacy.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ColorIds;

/**
 * A thin line in the divider colour under every row of a vertical list, except the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int dividerHeight;

    public DividerDecoration(Context context) {
        divider = new ColorDrawable(ContextCompat.getColor(context, ColorIds.divider));
        // This is one density-independent pixel, rounded, but never less than one physical pixel.
        // Density 0.75 gives 1, and density 2.625 gives 3.
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The count comes from the layout state and not from the adapter, so it matches the pass
        // being laid out.
        int count = state.getItemCount();
        // Rows with no adapter position, such as ones being removed, and the last row get no
        // bottom gap.
        outRect.set(0, 0, 0, position != RecyclerView.NO_POSITION && position < count - 1 ? dividerHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The divider spans the list's width minus its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            // Adding translationY keeps the line attached to a row while it animates.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + dividerHeight);
            divider.draw(canvas);
        }
    }
}
