/*
 * Draws tab decorations behind a row of tab title children laid out by LinearLayout: a full-width
 * underline, a thick indicator under the selected tab, and short vertical dividers between tabs.
 * setSelectedPosition stores the selected index and a scroll offset, marks the matching child as
 * selected and invalidates. onDraw then slides the indicator toward the next tab by that offset
 * and blends its color. Colors come from a custom TabColorizer when one is set, otherwise from the
 * built-in DefaultColorizer. Setting divider or indicator colors drops the custom colorizer.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

class SlidingTabStrip extends LinearLayout {

    private final int indicatorThickness;
    private final Paint indicatorPaint;
    private final int underlineThickness;
    private final Paint underlinePaint;
    private final float dividerHeightFraction;
    private final Paint dividerPaint;
    private final DefaultColorizer defaultColorizer;
    private final int underlineColor;
    private int selectedIndex;
    private float positionOffset;
    private SlidingTabLayout.TabColorizer colorizer;

    SlidingTabStrip(@NonNull Context context) {
        this(context, null);
    }

    SlidingTabStrip(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the underline, indicator and dividers
        // would never be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // The resolved theme foreground color is read from outValue.data and used as the base for
        // the underline and default divider colors.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        this.underlineColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new DefaultColorizer();
        defaultColorizer.setIndicatorColors(0xff33b5e5);
        defaultColorizer.setDividerColors(withAlpha(themeForegroundColor, (byte) 0x20));

        // Thicknesses are given in dp and truncated to whole pixels using the screen density, e.g.
        // 2 dp at density 3 gives 6 px.
        underlineThickness = (int) (2 * density);
        underlinePaint = new Paint();
        underlinePaint.setColor(underlineColor);

        indicatorThickness = (int) (5 * density);
        indicatorPaint = new Paint();

        this.dividerHeightFraction = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    /**
     * Mixes the RGB channels linearly, with ratio weighting color1; alpha is dropped, so the
     * result is opaque. Example: red channels 200 and 100 at ratio 0.25 give 200*0.25 + 100*0.75 =
     * 125.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    void setSelectedPosition(int position, float positionOffset) {
        selectedIndex = position;
        this.positionOffset = positionOffset;
        // Only the child at the new index is marked selected, so any earlier selection is cleared.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setSelected(i == selectedIndex);
        }
        invalidate();
    }

    void setCustomColorizer(SlidingTabLayout.TabColorizer customColorizer) {
        colorizer = customColorizer;
        invalidate();
    }

    void setDividerColors(int... colors) {
        colorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        colorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // The fraction is clamped to 0..1 before scaling; at 0.5 and a height of 48 px the
        // dividers are 24 px tall.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightFraction), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = colorizer != null ? colorizer : defaultColorizer;
        int separatorTop;
        if (childCount > 0) {
            View selectedTitle = this.getChildAt(selectedIndex);
            int left = selectedTitle.getLeft(), right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedIndex);
            // While scrolling, move the indicator towards the next tab and blend its color
            if (positionOffset > 0f && selectedIndex < getChildCount() - 1) {
                int nextColor = tabColorizer.getIndicatorColor(selectedIndex + 1);
                if (color != nextColor) {
                    // nextColor is passed first, so the offset weights the next tab's color: at
                    // offset 0.25 the result is one quarter next and three quarters current.
                    color = blendColors(nextColor, color, positionOffset);
                }
                View nextTitle = this.getChildAt(selectedIndex + 1);
                // Each edge is interpolated linearly: a current left of 0, a next left of 100 and
                // an offset of 0.3 give 0.3*100 + 0.7*0 = 30.
                left = (int) (positionOffset * nextTitle.getLeft() + (1f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1f - positionOffset) * right);
            }
            indicatorPaint.setColor(color);
            // Indicator and underline are both flush with the bottom edge; the indicator is drawn
            // first, so the underline paints over its lowest pixels.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
        canvas.drawRect(0, height - underlineThickness, this.getWidth(), height, underlinePaint);
        // Centers the dividers vertically: a height of 48 and a divider of 24 give a top of 12.
        separatorTop = (height - dividerHeightPx) / 2;
        // Draws one divider per gap, at each child's right edge, so the last child gets none and a
        // single child gets no dividers.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = this.getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    @Override
    public void onViewAdded(@NonNull View child) {
        // The child is already counted here, so only the first child added starts out selected.
        child.setSelected(this.getChildCount() == 1);
        super.onViewAdded(child);
    }

    private static class DefaultColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Positions wrap around the color array: with two colors, position 3 uses index 1.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            this.dividerColors = colors;
        }
    }
}
