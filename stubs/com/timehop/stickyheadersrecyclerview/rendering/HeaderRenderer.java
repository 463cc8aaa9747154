// Stand-in for timehop sticky-headers-recyclerview (the served build is on the old support library), written against androidx RecyclerView.
package com.timehop.stickyheadersrecyclerview.rendering;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

/** Draws a header view into the list's canvas at the given bounds. */
public class HeaderRenderer {
    private final OrientationProvider orientationProvider;
    private final Rect clip = new Rect();

    public HeaderRenderer(OrientationProvider orientationProvider) {
        this.orientationProvider = orientationProvider;
    }

    public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header, Rect offset) {
        canvas.save();
        if (recyclerView.getClipToPadding()) {
            // Keeps the header inside the padded area along the scroll direction.
            if (orientationProvider.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
                clip.set(offset.left, Math.max(offset.top, recyclerView.getPaddingTop()), offset.right,
                        Math.min(offset.bottom, recyclerView.getHeight() - recyclerView.getPaddingBottom()));
            } else {
                clip.set(Math.max(offset.left, recyclerView.getPaddingLeft()), offset.top,
                        Math.min(offset.right, recyclerView.getWidth() - recyclerView.getPaddingRight()), offset.bottom);
            }
            canvas.clipRect(clip);
        }
        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }
}
