package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources.TrackerApplication;

/**
 * This is a helper class for autosizing text in TextViews.
 * <p/>
 * It can be used by subclasses of {@link android.widget.TextView} that implement
 * {@link AutoSizeTarget} to achieve the auto size feature.
 */

public class AutoSizeTextHelper {

    private RectF textBounds = new RectF();
    private final TextView textView;

    private TextPaint textPaint;

    private float textSize;
    private int maxLines;

    /**
     * Floor for autosizing: 10 sp converted to pixels with the app's display metrics.
     */
    private float minTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 10, TrackerApplication.getInstance().getResources().getDisplayMetrics());

    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    private boolean useCache = true;

    private int availableWidth;

    private boolean initialized;

    private RectF availableRect;
    private SparseIntArray sizeCache;

    /**
     * Interface to be implemented by TextView subclasses in order to use AutoSizeTextHelper.
     */
    interface AutoSizeTarget {

        void applyTextSize(int unit, float size);
    }

    /**
     * Interface defining a strategy to measure the text to see if it fits in bounds.
     * It is used by {@link #binarySearch(int, int, SizeTester, RectF)} to do a binary search on text
     * sizes which can be applied to the TextView.
     */
    private interface SizeTester {

        /**
         * Measures the text at the suggested size.
         *
         * @param suggestedSize the suggested size of the text.
         * @param availableSpace bounds to which text should fit in pixels.
         * @return -1 if the text fits in the bounds, 1 if it is too big.
         */
        int compareToBounds(int suggestedSize, RectF availableSpace);
    }

    /**
     * The main SizeTester. It sets the text size on the measuring paint and checks the
     * heights and widths of the text against the available space.
     */
    private final SizeTester sizeTester = new SizeTester() {
        @Override
        public int compareToBounds(int suggestedSize, RectF availableSpace) {
            // Measures on a copy of the view's paint, so trying sizes never changes the view's own
            // paint.
            textPaint.setTextSize(suggestedSize);
            final String text = textView.getText().toString();
            final boolean singleline = getMaxLines() == 1;
            if (singleline) {
                // A single line fits only if the unwrapped text width and one line's font spacing
                // both fit.
                textBounds.bottom = textPaint.getFontSpacing();
                textBounds.right = textPaint.measureText(text);
            } else {
                final StaticLayout layout = new StaticLayout(
                        text, textPaint, availableWidth,
                        Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
                        spacingAdd, true);
                // Too many lines counts as too big whatever the height. -1 means unlimited.
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }
                textBounds.bottom = layout.getHeight();
                int maxWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (maxWidth < layout.getLineWidth(i)) {
                        maxWidth = (int) layout.getLineWidth(i);
                    }
                }
                textBounds.right = maxWidth;
            }
            // The bounds start at the origin, so contains compares sizes only.
            textBounds.offsetTo(0, 0);
            if (availableSpace.contains(textBounds)) {
                // May be too small, don't worry we will find the best match
                return -1;
            } else {
                // Too big
                return 1;
            }
        }
    };

    /**
     * Creates a new instance for a TextView.
     * <p/>
     * Subclasses which are using this helper will have to instantiate a new helper when instantiated.
     *
     * @param textView the TextView for which the helper will work
     * @return the helper for this TextView
     */
    @NonNull
    public static AutoSizeTextHelper create(@NonNull TextView textView) {
        return new AutoSizeTextHelper(textView);
    }
    
    /**
     * Private constructor in order to prevent instantiation from anywhere else but from
     * {@link #create(android.widget.TextView)}.
     */
    private AutoSizeTextHelper(TextView textView) {
        this.textView = textView;
        textPaint = new TextPaint(textView.getPaint());
        textSize = textView.getTextSize();
        availableRect = new RectF();
        sizeCache = new SparseIntArray();
        maxLines = textView.getMaxLines();
        // A max of 0 is stored as -1, the unlimited marker.
        if (maxLines == 0) {
            maxLines = -1;
        }
        initialized = true;
    }

    private void requestAutoSize() {
        autoSizeText();
    }

    void autoSizeText() {
        if (!initialized) {
            return;
        }
        // Sizes are searched in whole pixels from the floor up to textSize, which acts as the
        // maximum.
        final int minTextSizeInternal = (int) minTextSize;
        final int availableHeight = textView.getMeasuredHeight()
                - textView.getCompoundPaddingBottom() - textView.getCompoundPaddingTop();
        // Width is clamped at 0; height is not.
        availableWidth = Math.max(textView.getMeasuredWidth()
                - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight(), 0);

        availableRect.right = availableWidth;
        availableRect.bottom = availableHeight;
        // Only views implementing AutoSizeTarget get a size applied. For other views no search
        // runs.
        if (textView instanceof AutoSizeTarget) {
            ((AutoSizeTarget) textView).applyTextSize(TypedValue.COMPLEX_UNIT_PX,
                    findCachedSize(minTextSizeInternal, (int) textSize, sizeTester, availableRect));
        }
    }

    /**
     * Clears the cache of computed sizes.
     */
    void clearCache() {
        sizeCache.clear();
    }

    int getMaxLines() {
        return maxLines;
    }

    void onLayoutChange(int oldleft, int oldTop, int right, int bottom) {
        if (oldleft == right && oldTop == bottom) {
            return;
        }
        requestAutoSize();
    }

    /**
     * Sets the line spacing used when measuring the text.
     *
     * @param add the value which will be added to the spacing between lines of text.
     * @param multiplier the value by which the spacing between lines of text will be multiplied.
     */
    void setSpacing(float add, float multiplier) {
        spacingMultiplier = multiplier;
        spacingAdd = add;
    }

    /**
     * Sets the maximum number of lines and resizes the text.
     *
     * @param maxLines the maximum number of lines the text can span.
     */
    void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        sizeCache.clear();
        requestAutoSize();
    }

    /**
     * Sets the maximum number of lines and resizes the text.
     *
     * @param maxLines the maximum number of lines the text can span or -1 if it the
     *                 number of lines is not limited.
     */
    void setMaxLinesCompat(int maxLines) {
        this.maxLines = maxLines;
        sizeCache.clear();
        requestAutoSize();
    }

    /**
     * Sets the minimum text size and resizes the text.
     *
     * @param minTextSize the minimum text size in pixels.
     */
    void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        sizeCache.clear();
        requestAutoSize();
    }

    /**
     * Switches between single line and unlimited lines and resizes the text.
     *
     * @param singleLine if true the text should be single line.
     */
    void setSingleLine(boolean singleLine) {
        if (singleLine) {
            this.maxLines = 1;
        } else {
            this.maxLines = -1;
        }
        sizeCache.clear();
        requestAutoSize();
    }

    /**
     * Sets the maximum text size and resizes the text.
     *
     * @param textSize the maximum text size in pixels
     */
    void setTextSize(float textSize) {
        // The cache was built against the old maximum, so it is cleared before resizing.
        this.textSize = textSize;
        sizeCache.clear();
        autoSizeText();
    }

    void setTextSizeUnit(int unit, float textSize) {
        final Context context = textView.getContext();
        final Resources r;
        // Without a context, the system resources convert the unit.
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        this.textSize = TypedValue.applyDimension(
                unit, textSize, r.getDisplayMetrics());
        sizeCache.clear();
        autoSizeText();
    }


    /**
     * Searches the range [start, end), so end itself is never tried. This tester never returns 0,
     * so the loop runs until lo passes hi.
     */
    private static int binarySearch(int start, int end, @NonNull SizeTester sizeTester,
            RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint non-negative even if lo + hi overflows.
            mid = (lo + hi) >>> 1;
            final int midValCmp = sizeTester.compareToBounds(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }
        // Return the last best size
        return lastBest;
    }

    private int findCachedSize(int start, int end,
            @NonNull SizeTester sizeTester,
            RectF availableSpace) {
        if (!useCache) {
            return binarySearch(start, end, sizeTester, availableSpace);
        }
        // Sizes are cached by text length
        String text = textView.getText().toString();
        int textLength = text == null ? 0 : text.length();
        int cachedSize = sizeCache.get(textLength);
        // A missing key reads as 0, so a cached size of 0 counts as absent and is searched again.
        if (cachedSize != 0) {
            return cachedSize;
        }
        int size = binarySearch(start, end, sizeTester, availableSpace);
        sizeCache.put(textLength, size);
        return size;
    }
}
