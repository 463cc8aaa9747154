/*
 * Text view that draws its text rotated by a quarter turn and measures itself with width and
 * height swapped.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;

public class VerticalTextView extends FenveriaTextView {

    final boolean topAligned;

    public VerticalTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        final int gravity = getGravity();
        // Bottom gravity becomes top gravity, keeping the horizontal bits, and makes the text
        // rotate clockwise; any other gravity rotates it counterclockwise.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            this.setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            this.topAligned = true;
        } else {
            this.topAligned = false;
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();
        if (topAligned) {
            // Moving the origin to the right edge before a 90 degree turn makes the text start at
            // the top and read downward; the other branch starts at the bottom and reads upward.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

        // super.onDraw is not called, so only the text layout is drawn, offset by the padding in
        // the rotated frame.
        getLayout().draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is drawn rotated, so width and height are swapped
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The parent's width constraint was applied to the text's height, so the results are
        // swapped back, e.g. text measured 200 by 40 gives a view 40 wide and 200 tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
}
