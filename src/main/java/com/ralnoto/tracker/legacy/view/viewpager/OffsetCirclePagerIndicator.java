/*
 * Draws a row or column of page dots for a ViewPager whose adapter has one extra page at each end,
 * and fills the dot for the current real page. Pager positions are shifted down by one wherever
 * they come in (scroll, select, setCurrentItem) and shifted back up when this view drives the
 * pager. So pager position 1 is dot 0, and the dot count is the adapter count minus two.
 * setViewPager must be called before the view measures to content, draws dots or handles touches;
 * it registers this view as the pager's listener. Taps outside the middle third step one page, and
 * drags past the touch slop are forwarded to the pager as a fake drag.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.R;

/**
 * Draws circles (one for each pager item) and highlights the current position.
 */
public class OffsetCirclePagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels. Dots are 2 * radius wide and their centres are 3 * radius apart, which
     * leaves a gap of one radius between them.
     */
    private float radius;
    /**
     * Dot index currently shown, already shifted down by one from the pager position; it is -1
     * while the pager reports its leading extra page.
     */
    private int currentPage;
    /**
     * Dot index from the last selection that was applied. When snap is set it is drawn instead of
     * currentPage, so the fill changes only on selection.
     */
    private int selectedPage;
    private float positionOffset;
    /**
     * Latest ViewPager scroll state; unless snap is set, onPageSelected only moves the fill while
     * this is idle.
     */
    private int scrollState;
    private ViewPager viewPager;
    /**
     * Receives every pager event after this view handles it, with positions already shifted down
     * by one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean centered;
    private boolean snap;
    /**
     * HORIZONTAL or VERTICAL from LinearLayout; it decides which padding and which dimension run
     * along the dot axis.
     */
    private int orientation;
    /**
     * Set once a move exceeds touchSlop; from then on moves are fed to the pager as fake drags
     * until up or cancel.
     */
    private boolean dragging;
    /**
     * Only advanced while dragging, so until the slop is crossed the delta is measured from the
     * down point.
     */
    private float lastTouchX = -1;
    /**
     * Pointer whose X is tracked; it is -1 between gestures.
     */
    private int activePointerId = -1;
    /**
     * Paging touch slop scaled for the display: the distance a move must travel before it counts
     * as a drag.
     */
    private int touchSlop;

    public OffsetCirclePagerIndicator(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public OffsetCirclePagerIndicator(@NonNull Context context,
                                      AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the constructor returns before reading resources, leaving a zero
        // radius and default paints.
        if (isInEditMode()) {
            return;
        }

        Resources resources = getResources();
        int defaultPageColor = resources.getColor(R.color.default_circle_indicator_page_color);
        int defaultFillColor = resources.getColor(R.color.default_circle_indicator_fill_color);
        int defaultOrientation = resources.getInteger(R.integer.default_circle_indicator_orientation);
        int defaultStrokeColor = resources.getColor(R.color.default_circle_indicator_stroke_color);
        float defaultStrokeWidth = resources.getDimension(R.dimen.default_circle_indicator_stroke_width);
        float defaultRadius = resources.getDimension(R.dimen.default_circle_indicator_radius);
        boolean defaultCentered = resources.getBoolean(R.bool.default_circle_indicator_centered);
        boolean defaultSnap = resources.getBoolean(R.bool.default_circle_indicator_snap);

        // Each value comes from the XML or the given default style and falls back to the resource
        // default loaded above.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
        centered = typedArray.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);
        orientation = typedArray.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(typedArray.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(typedArray.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(typedArray.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(typedArray.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
        radius = typedArray.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);
        snap = typedArray.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);

        Drawable background = typedArray.getDrawable(R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // The TypedArray must be recycled once all values are read.
        typedArray.recycle();

        // Scaled paging touch slop, the distance a move must cover before onTouchEvent treats it
        // as a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    /**
     * Sizes the dot axis. It uses the spec size when that is exact or when no pager is bound.
     * Otherwise it is padding plus count dots of 2 * radius, count - 1 gaps of radius and one
     * pixel for rounding, capped by an AT_MOST limit. For 4 dots, radius 5 and no padding this is
     * 40 + 15 + 1 = 56.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            result = specSize;
        } else {
            int count = getPagesCount();
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + (count - 1) * radius + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Sizes the cross axis as one dot diameter plus padding and one pixel. With radius 5 and 4 px
     * padding on each side this is 10 + 8 + 1 = 19, capped the same way as the width.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Leaves out the extra first and last adapter pages, so 6 adapter pages give 4 dots; it needs
     * a bound pager with an adapter.
     */
    private int getPagesCount() {
        return viewPager.getAdapter().getCount() - 2;
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }

        final int count = getPagesCount();
        if (count == 0) {
            return;
        }

        // A current dot past the last one moves the pager to position count, which maps to the
        // last dot (count - 1), and skips this frame; the invalidate from setCurrentItem draws it
        // again.
        if (currentPage > count) {
            setCurrentItem(count);
            return;
        }

        int width, left, right, top;
        // In vertical mode the height, the top and bottom padding and the left padding take the
        // place of the width, the left and right padding and the top, so the same math lays the
        // dots out down the view.
        if (orientation == HORIZONTAL) {
            width = getWidth();
            left = getPaddingLeft();
            right = getPaddingRight();
            top = getPaddingTop();
        } else {
            width = getHeight();
            left = getPaddingTop();
            right = getPaddingBottom();
            top = getPaddingLeft();
        }

        // Centre-to-centre spacing of the dots.
        float offsetRadius = 3f * radius;
        // Despite the names, dX is the cross-axis centre and dY is the first centre along the dot
        // axis, both one radius in from the padding.
        float dX = top + radius;
        float dY = left + radius;

        if (centered) {
            // Adds half the free content length minus half of count * 3r. For a content length of
            // 200 and 4 dots of radius 5 this adds 100 - 30 = 70.
            dY += ((width - left - right) / 2.0f) - ((count * offsetRadius) / 2.0f);
        }

        // Draw stroked circles
        float radius = this.radius;
        float newRadius = radius;

        // The page fill shrinks by half the stroke width so it sits inside the stroke ring; with
        // no stroke the radii match and no ring is drawn.
        if (strokePaint.getStrokeWidth() > 0) {
            newRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        // Draw the page circles and their strokes
        for (int iLoop = 0; iLoop < count; iLoop++) {

            float dX2;
            float dY2;

            if (orientation == HORIZONTAL) {
                // Dot i sits i * 3r further along the axis than the first centre.
                dX2 = dY + iLoop * offsetRadius;
                dY2 = dX;
            } else {
                dX2 = dX;
                dY2 = dY + iLoop * offsetRadius;
            }

            // A fully transparent page colour skips the fill draw and leaves only the stroke ring.
            if (pagePaint.getAlpha() > 0) {
                // Only paint fill if there is any alpha
                canvas.drawCircle(dX2, dY2, newRadius, pagePaint);
            }

            if (newRadius != radius) {
                canvas.drawCircle(dX2, dY2, radius, strokePaint);
            }
        }

        // Draw the filled circle at the current page
        float cx = snap ? selectedPage : currentPage;

        // Transform cx in a valid position according to number of indicators
        cx *= offsetRadius;
        // The dot index times the spacing is clamped between the first and last dot. An index of
        // -1 for the leading extra page draws on dot 0, and index 5 with 4 dots of radius 5 gives
        // 75, which is clamped to 45.
        if (cx < 0) {
            cx = 0;
        }

        if (cx > (count - 1) * offsetRadius) {
            cx = (count - 1) * offsetRadius;
        }

        float dX2;
        float dY2;
        if (orientation == HORIZONTAL) {
            dY2 = dX;
            dX2 = dY + cx;
        } else {
            dX2 = dX;
            dY2 = dY + cx;
        }
        // The filled dot uses the full radius, so it covers the stroke ring of the dot beneath it.
        canvas.drawCircle(dX2, dY2, this.radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureWidth always sizes the dot axis, so in vertical mode it receives the height spec.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(
                    measureWidth(widthMeasureSpec),
                    measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(
                    measureHeight(widthMeasureSpec),
                    measureWidth(heightMeasureSpec));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Recorded so onPageSelected can tell whether a scroll is still in progress.
        scrollState = state;

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pager position 0 is the leading extra page and becomes -1 here; the listener also
        // receives the shifted index.
        currentPage = position - 1;
        this.positionOffset = positionOffset;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(currentPage, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Shifted to a dot index before it is stored and before it is forwarded, so listeners see
        // dot indices as well.
        position = position - 1;
        // Without snap, a selection made mid-scroll is left to onPageScrolled, which tracks
        // currentPage as the pager moves; selectedPage changes only here.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            selectedPage = position;
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // If the base View consumes the event, as it does for a clickable view, paging gestures
        // are not handled.
        if (super.onTouchEvent(event)) {
            return true;
        }
        if ((viewPager == null) || (getPagesCount() == 0)) {
            return false;
        }

        // Masking strips the pointer index, so multi-touch actions match the cases below.
        final int action = event.getAction() & MotionEventCompat.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                lastTouchX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                // Uses the tracked pointer's X, so a second finger does not cause a jump.
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                final float x = MotionEventCompat.getX(event, pointerIndex);
                final float deltaX = x - lastTouchX;

                if (!dragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        dragging = true;
                    }
                }

                if (dragging) {
                    lastTouchX = x;
                    // Starts a fake drag on the first qualifying move; fakeDragBy then scrolls the
                    // pager by the finger's movement since the last move.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap without a drag pages by position: left of the middle third goes back and
                // right of it goes forward. On a 300 px wide view, x below 100 goes back and x
                // above 200 goes forward. Because of the one-page shift, pager position
                // currentPage is the previous dot and currentPage + 2 is the next one. A cancel
                // takes the tap without paging.
                if (!dragging) {
                    int count = getPagesCount();
                    int width = getWidth();
                    float halfWidth = width / 2f;
                    float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (event.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (event.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 2);
                        }
                        return true;
                    }
                }

                // Ends the gesture; an active fake drag must be ended so the pager settles on a
                // page.
                dragging = false;
                activePointerId = -1;
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
                break;

            // A new finger becomes the tracked pointer, and its deltas start from where it landed.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                lastTouchX = MotionEventCompat.getX(event, index);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                // If the tracked finger lifts, tracking moves to the other of the first two
                // pointers, and lastTouchX resyncs to that pointer.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                }
                lastTouchX = MotionEventCompat.getX(event,
                        MotionEventCompat.findPointerIndex(event, activePointerId));
                break;
        }

        return true;
    }

    /**
     * Sets the current state of the centered of this indicator compared to the view.
     *
     * @param centered {@code true} to set indicator as centered, {@code false} otherwise
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item the current page.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // item is a pager position; the stored dot index is one lower.
        currentPage = item - 1;
        invalidate();
    }

    /**
     * Sets the fill color of the current page indicator.
     *
     * @param fillColor fill color.
     */
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Sets the listener that page change events are forwarded to.
     *
     * @param listener page change listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Sets the orientation of the view.
     *
     * @param orientation value which may be either HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                // Orientation swaps the measured dimensions, so a new layout pass is requested
                // rather than just a redraw.
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    /**
     * Sets the color of the pages not selected.
     *
     * @param pageColor page color.
     */
    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * Sets the indicators radius.
     *
     * @param radius indicators radius.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Sets the indicator snap.
     *
     * @param snap can snap.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * Sets the color of the stroke around the page dots.
     *
     * @param strokeColor stroke color.
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * Sets the stroke width around the page dots.
     *
     * @param strokeWidth stroke width.
     */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Sets up a pager to be associated with this indicator.
     *
     * @param viewPager the pager to be associated.
     */
    public void setViewPager(@NonNull ViewPager viewPager) {
        // Rebinding the same pager does nothing.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            // The previous pager stops reporting to this view.
            this.viewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        // ViewPager keeps a single listener set this way, so any other listener on the pager is
        // replaced; other listeners should be added through this view's setOnPageChangeListener.
        this.viewPager.setOnPageChangeListener(this);
        invalidate();
    }
}
