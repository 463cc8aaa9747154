/*
 * An image view whose height follows its width multiplied by a height-to-width ratio. The ratio
 * comes from a style attribute with a default of 1, is replaced by each new drawable's own aspect
 * ratio, and can also be set directly.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralnoto.tracker.legacy.StyleableIds;

public class ProportionImageView extends AppCompatImageView {
    private float proportion;

    public ProportionImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, AttributeSet attrs) {
        Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, StyleableIds.ProportionImageView, 0, 0);
        try {
            // proportion may already be set here, because the superclass constructor can apply a
            // src drawable through the overridden setImageDrawable. In that case the drawable's
            // ratio is the fallback value; otherwise the fallback is 1, which gives a square view.
            proportion = a.getFloat(StyleableIds.ProportionImageView_proportion,
                    proportion != 0F ? proportion : 1F);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 300 px and ratio 0.5 give height 150. Both sizes are passed as
        // AT_MOST, so the image can measure smaller than this. The mode of the incoming width spec
        // is not checked.
        int height = (int) (width * proportion);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            // A 400 by 200 drawable, for example, gives 0.5.
            proportion = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
        }
        super.setImageDrawable(drawable);
    }

    /**
     * Does not request a new layout, so the value takes effect at the next measure pass.
     */
    public void setProportion(float proportion) {
        this.proportion = proportion;
    }
}
