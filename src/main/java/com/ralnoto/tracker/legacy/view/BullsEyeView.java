/*
 * Draws a bull's-eye: a filled outer disc, an inner disc, three rings and a cross, with a text
 * label just outside the disc on each side and one marker on each arm. onSizeChanged derives the
 * geometry from the view size and label widths. recalculateOffsets turns the four values into
 * pixel distances from the outer edge, and onDraw clamps each marker between the outer edge and
 * the inner disc. Markers are a theme drawable when one is set and plain circles otherwise;
 * onMeasure keeps the view square.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class BullsEyeView extends View {
    /**
     * Half the marker's side or radius in pixels; it stays zero until onSizeChanged sets it.
     */
    private int iconHalfSize;
    private Bitmap iconBitmap;
    private String labelBottom, labelLeft, labelRight, labelTop;
    private int labelBottomX, labelLeftX, labelRightX, labelTopX;
    private int labelBottomY, labelLeftY, labelRightY, labelTopY;
    private int labelPadding, labelOffset;
    private Paint labelPaint;
    private int textSize;
    private int centerX, centerY, radius, innerRadius, ringRadius;
    /**
     * Field initialisers run after the View constructor returns, so getContext already holds the
     * constructor's context here.
     */
    private int centerColor = ThemeManager.getAttrColor(getContext(), ResourceIds.bullsEyeCenterColor);
    private int ringColor = Color.WHITE;
    private int lineColor = ThemeManager.getAttrColor(getContext(), ResourceIds.bullsEyeLineColor);
    /**
     * Stays true until a load succeeds, so a failed load is retried on the next draw.
     */
    private boolean iconLoadPending = true;
    private int iconTint = ThemeManager.getAttrColor(getContext(), ResourceIds.bullsEyeMarkerColor);
    private int iconResId = ThemeManager.getAttrResId(getContext(), ResourceIds.bullsEyeMarkerIcon);
    private int labelColor = Color.BLACK;
    private Paint centerPaint, ringPaint, crossPaint, centerFillPaint, iconPaint;
    private int ringCount = 3;
    private int offsetLeft, offsetTop, offsetRight, offsetBottom;
    private int valueLeft, valueTop, valueRight, valueBottom;

    public BullsEyeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Scales the drawable to a square of side 2 * iconHalfSize. Any exception, including one from
     * a zero size, is logged and leaves iconBitmap unchanged.
     */
    private void loadIcon(@DrawableRes int resId) {
        try {
            Bitmap icon= ViewUtils.drawableResToBitmap(getContext(), resId);
            iconBitmap = Bitmap.createScaledBitmap(icon,
                    iconHalfSize  * 2,
                    iconHalfSize  * 2,
                    true
            );
            iconLoadPending = false;
        } catch (Exception e) {
            ErrorReporter.logThrowable("BullsEyeView", e);
        }
    }

    private void init(@NonNull Context context) {
        // Both 4 dp values are converted to pixels for the current density, for example 8 px at a
        // density of 2.
        labelPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
        labelOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());

        textSize = getResources().getDimensionPixelSize(DimenIds.bullsEyeTextSize);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(centerColor);
        centerPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(3);
        ringPaint.setStyle(Paint.Style.STROKE);

        centerFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerFillPaint.setColor(ringColor);
        centerFillPaint.setStyle(Paint.Style.FILL);

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(lineColor);
        crossPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(DimenIds.bullsEyeLineWidth));
        crossPaint.setStyle(Paint.Style.STROKE);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setColor(iconTint);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTypeface(ViewUtils.getBoldTypeface(context));
        labelPaint.setColor(labelColor);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(textSize);

        labelLeft = context.getString(StringIds.bullsEyeLabelLeft);
        labelTop = context.getString(StringIds.bullsEyeLabelTop);
        labelRight = context.getString(StringIds.bullsEyeLabelRight);
        labelBottom = context.getString(StringIds.bullsEyeLabelBottom);

        // radius is still 0 here, so every offset starts at 0; onSizeChanged repeats this once the
        // radius is known.
        recalculateOffsets();
    }

    /**
     * Each value is multiplied by radius / 100, using integer division. With radius 212 the factor
     * is 2, so a value of 30 gives a 60 px offset. Any radius below 100 gives a factor of 0, which
     * puts every marker at the outer edge before clamping.
     */
    private void recalculateOffsets() {
        final int size = radius / 100;
        offsetLeft = size * valueLeft;
        offsetTop = size * valueTop;
        offsetRight = size * valueRight;
        offsetBottom = size * valueBottom;
    }

    public String getLabelBottom() {
        return labelBottom;
    }

    public String getLabelLeft() {
        return labelLeft;
    }

    public String getLabelRight() {
        return labelRight;
    }

    public String getLabelTop() {
        return labelTop;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getValueBottom() {
        return valueBottom;
    }

    public int getValueLeft() {
        return valueLeft;
    }

    public int getValueRight() {
        return valueRight;
    }

    public int getValueTop() {
        return valueTop;
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, centerFillPaint);
        // Rings sit at 2, 3 and 4 times innerRadius, which is a fifth of radius. A radius of 200
        // therefore gives rings at 80, 120 and 160 inside the disc edge at 200.
        for (int i = 0; i < ringCount; i++) {
            ringRadius = innerRadius + innerRadius * (i + 1);
            canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
        }

        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, crossPaint);
        canvas.drawLine(centerX, centerY - radius, centerX, centerY + radius, crossPaint);

        canvas.drawText(labelLeft, labelLeftX, labelLeftY + labelOffset, labelPaint);
        canvas.drawText(labelTop, labelTopX, labelTopY + labelOffset, labelPaint);
        canvas.drawText(labelRight, labelRightX, labelRightY + labelOffset, labelPaint);
        canvas.drawText(labelBottom, labelBottomX, labelBottomY +labelOffset, labelPaint);


        // Larger values move a marker inward from the outer edge. Take centerX 250, radius 200,
        // innerRadius 40 and iconHalfSize 26. valueLeft 0 gives 50, which is pushed in to 76.
        // valueLeft 90 gives 230, which is pulled back to 184.
        int markerLeftX = centerX - radius + offsetLeft;
        int markerRightX = centerX + radius - offsetRight;
        int markerTopY = centerY -radius + offsetTop;
        int markerBottomY = centerY + radius - offsetBottom;

        // keep each marker between the outer circle and the inner circle
        if (markerLeftX - iconHalfSize < centerX - radius) markerLeftX = centerX - radius + iconHalfSize;
        else if(markerLeftX + iconHalfSize > centerX - innerRadius) markerLeftX = centerX - innerRadius - iconHalfSize;

        if (markerRightX + iconHalfSize > centerX + radius) markerRightX = centerX + radius - iconHalfSize;
        else if (markerRightX - iconHalfSize < centerX + innerRadius) markerRightX = centerX + innerRadius + iconHalfSize;

        if (markerTopY - iconHalfSize < centerY - radius) markerTopY = centerY - radius + iconHalfSize;
        else if (markerTopY + iconHalfSize > centerY - innerRadius) markerTopY = centerY - innerRadius - iconHalfSize;

        // The bottom marker tests the inner limit before the outer one, the reverse of the other
        // three. The order only matters when the marker does not fit between the two limits.
        if (markerBottomY - iconHalfSize < centerY + innerRadius) markerBottomY = centerY + innerRadius + iconHalfSize;
        else if (markerBottomY + iconHalfSize > centerY + radius) markerBottomY = centerY + radius - iconHalfSize;

        // A theme icon id above 0 selects bitmap markers. The bitmap is loaded on the first draw
        // because iconHalfSize is only known after onSizeChanged; while it is null, no markers are
        // drawn.
        if (iconResId > 0) {
            if (iconLoadPending) loadIcon(iconResId);
            if (iconBitmap != null) {
                canvas.drawBitmap(iconBitmap, markerLeftX - iconHalfSize, centerY - iconHalfSize, iconPaint);
                canvas.drawBitmap(iconBitmap, centerX - iconHalfSize, markerTopY - iconHalfSize, iconPaint);

                canvas.drawBitmap(iconBitmap, markerRightX - iconHalfSize, centerY - iconHalfSize, iconPaint);
                canvas.drawBitmap(iconBitmap, centerX - iconHalfSize, markerBottomY - iconHalfSize, iconPaint);
            }
        } else {
            // Without an icon, each marker is a filled circle of radius iconHalfSize in the marker
            // tint.
            canvas.drawCircle(markerLeftX, centerY, iconHalfSize, iconPaint);
            canvas.drawCircle(centerX, markerTopY, iconHalfSize, iconPaint);
            canvas.drawCircle(markerRightX, centerY, iconHalfSize, iconPaint);
            canvas.drawCircle(centerX, markerBottomY, iconHalfSize, iconPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Both sides take the smaller measured dimension, so a 600x400 measure becomes 400x400.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Rect leftTextBounds = new Rect();
        labelPaint.getTextBounds(labelLeft, 0 ,labelLeft.length(), leftTextBounds);
        int leftTextWidth = leftTextBounds.width();

        Rect topTextBounds = new Rect();
        labelPaint.getTextBounds(labelTop, 0 ,labelTop.length(), topTextBounds);
        int topTextWidth = topTextBounds.width();

        Rect rightTextBounds = new Rect();
        labelPaint.getTextBounds(labelRight, 0 ,labelRight.length(), rightTextBounds);
        int rightTextWidth = rightTextBounds.width();

        Rect bottomTextBounds = new Rect();
        labelPaint.getTextBounds(labelBottom, 0 ,labelBottom.length(), bottomTextBounds);
        int bottomTextWidth = bottomTextBounds.width();

        float canvasWidth = getPaddingLeft() + getPaddingRight();
        float canvasHeight = getPaddingTop() + getPaddingBottom();
        // Room is reserved on each side for the wider of the left and right labels, and above and
        // below for one text line, each plus padding. Take a 600x600 view with no padding, label
        // widths 60 and 80, padding 8 and text size 30. Horizontal space of 176 gives (600 - 176)
        // / 2 = 212 and vertical space of 76 gives 262, so radius is 212.
        float textDrawSpaceHorizontally = Math.max(leftTextWidth, rightTextWidth) * 2 + labelPadding * 2;
        float textDrawSpaceVertically = labelPaint.getTextSize() * 2 + labelPadding * 2;

        centerX = w / 2;
        centerY = h / 2;
        radius = (int) Math.min(
                (w - textDrawSpaceHorizontally - canvasWidth) / 2.0f,
                (h - textDrawSpaceVertically - canvasHeight) / 2.0f );
        // For radius 212, innerRadius is 42, and iconHalfSize below becomes 21 + 7 = 28.
        innerRadius = radius / 5;
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();

        // The left and right baselines sit below the centre line by the gap between the font's top
        // and its ascent.
        labelLeftY = Math.round(Math.abs(metrics.top) - Math.abs(metrics.ascent)) + centerY;
        // The left label ends labelPadding before the disc, and the right label starts
        // labelPadding after it.
        labelLeftX = centerX - radius - leftTextWidth -  labelPadding;

        // The top baseline sits above the disc by the padding plus the descent, so descenders
        // clear the padding. The bottom baseline sits below the disc by the padding plus the
        // ascent, so its text starts labelPadding below the disc.
        labelTopY =  (int) (centerY - radius  -  labelPadding - Math.abs(labelPaint.descent()));
        labelTopX = centerX - topTextWidth / 2 ;

        labelRightY = labelLeftY;
        labelRightX = centerX + radius + labelPadding;

        labelBottomY = (int) (centerY + radius + labelPadding + Math.abs(labelPaint.ascent()));
        labelBottomX = centerX - bottomTextWidth / 2;

        iconHalfSize = innerRadius / 2 + innerRadius / 6;

        // Offsets scale with radius, so they are rebuilt once the new radius is set.
        recalculateOffsets();
    }

    public void setLabelBottom(String labelBottom) {
        this.labelBottom = labelBottom;
    }

    public void setLabelLeft(String labelLeft) {
        this.labelLeft = labelLeft;
    }

    public void setLabelRight(String labelRight) {
        this.labelRight = labelRight;
    }

    public void setLabelTop(String labelTop) {
        this.labelTop = labelTop;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setValueBottom(int valueBottom) {
        this.valueBottom = valueBottom;
        recalculateOffsets();
    }

    public void setValueLeft(int valueLeft) {
        this. valueLeft = valueLeft;
        recalculateOffsets();
    }

    public void setValueRight(int valueRight) {
        this.valueRight = valueRight;
        recalculateOffsets();
    }

    public void setValueTop(int valueTop) {
        this.valueTop = valueTop;
        recalculateOffsets();
    }
}
