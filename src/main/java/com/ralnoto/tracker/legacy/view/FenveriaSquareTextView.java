package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text view that, while square, is as high as it is wide (or the other way round, whichever is
 * larger).
 */
public class FenveriaSquareTextView extends FenveriaTextView {
    private boolean square = true;

    public FenveriaSquareTextView(@NonNull Context context) {
        super(context);
    }

    public FenveriaSquareTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSquare(boolean isSquare) {
        if (square != isSquare) {
            square = isSquare;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (square) {
            int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }
}
