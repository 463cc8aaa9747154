/*
 * Paints RecyclerView dividers in one color: a vertical line down the list's middle and horizontal
 * lines under alternate children. The color is ColorIds.divider unless the theme's divider style
 * supplies a dividerColor, and it is resolved once in the constructor. No item offsets are
 * reserved, so onDraw paints the lines beneath the item views, where they show only in gaps
 * between items.
 */
package com.ralnoto.tracker.legacy.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
  /**
   * Line thickness in pixels: the vertical line's width and each horizontal line's height.
   */
  private final int dividerSize;
  private Drawable divider;

  public ColorDividerDecoration(Context context, int dividerSize) {
    this.dividerSize = dividerSize;

    int defaultDividerColor = ContextCompat.getColor(context, ColorIds.divider);

    int overrideDividerStyle = ThemeManager.getAttrResId(context, ResourceIds.dividerStyle);
    // Only a non-negative style id is read; otherwise the default color stays.
    if (overrideDividerStyle >= 0) {
      TypedArray a = context.obtainStyledAttributes(overrideDividerStyle, StyleableIds.DividerStyle);
      int overrideDividerColorRes = a.getResourceId(StyleableIds.DividerStyle_dividerColor, 0);
      if (overrideDividerColorRes != 0) {
        defaultDividerColor = ContextCompat.getColor(context, overrideDividerColorRes);
      }
      // The TypedArray must be recycled after reading.
      a.recycle();
    }

    divider = new ColorDrawable(defaultDividerColor);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);

    drawVertical(c, parent);
    drawHorizontal(c, parent);
  }

  public void drawVertical(Canvas c, RecyclerView parent) {
    final int top = parent.getPaddingTop();
    final int bottom = parent.getHeight() - parent.getPaddingBottom();

    if (parent.getChildAt(0) != null) {
      // Centered with integer division: width 1080 and size 3 give left 539 and right 542. Drawn
      // only when at least one child exists.
      int left = (parent.getWidth() / 2) - (dividerSize / 2);

      divider.setBounds(left, top, left + dividerSize, bottom);
      divider.draw(c);
    }
  }

  public void drawHorizontal(Canvas c, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();
    final int top = parent.getPaddingTop();
    final int bottom = parent.getHeight() - parent.getPaddingBottom();

    final int childCount = parent.getChildCount();
    // Draws a divider below every second child, skipping the last one
    final int init = 1;
    final int diff = 2;

    // For example, 5 children give lines under children 1 and 3. 4 children give only child 1,
    // because index 3 is the last. 2 or fewer give none.
    if (childCount > 2) {
      for (int i = init; i < childCount - 1; i = i + diff) {
        final View child = parent.getChildAt(i);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Clamped to the padded top and bottom so a child partly scrolled out is not drawn over
        // the padding.
        final int childTop = Math.max(top, child.getBottom() + params.bottomMargin);
        final int childBottom = Math.min(bottom, childTop + dividerSize);
        divider.setBounds(left, childTop, right, childBottom);
        divider.draw(c);
      }
    }
  }

}
