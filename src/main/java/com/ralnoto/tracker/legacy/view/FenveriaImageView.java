/*
 * An image view that tints its drawable from XML attributes, either as a color filter that can
 * follow the view's state or by wrapping the drawable in a circle or badge background. The
 * constructor reads the tint, background tint, filter flag and inset, then applyTint chooses the
 * mode. setImageResource runs applyTint again so a newly set image is tinted the same way.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class FenveriaImageView extends AppCompatImageView {
    /**
     * The foreground tint; when it is stateful, drawableStateChanged recomputes the color filter
     * from it.
     */
    @Nullable
    private ColorStateList tintStateList;
    /**
     * The background tint, used as the circle fill or the badge stroke color.
     */
    @Nullable
    private ColorStateList defaultTintStateList;
    /**
     * When true, the drawable is wrapped rather than given a plain color filter.
     */
    private boolean useTintFilter;
    private int insetDimen;

    public FenveriaImageView(@NonNull Context context) {
        this(context, null);
    }

    public FenveriaImageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FenveriaImageView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.tintImageView);
        if (typedArray != null) {
            defaultTintStateList = typedArray.getColorStateList(StyleableIds.tintImageViewBackgroundTint);
            useTintFilter = typedArray.getBoolean(StyleableIds.tintImageViewUseFilter, false);
            insetDimen = typedArray.getDimensionPixelOffset(StyleableIds.tintImageViewInset, 0);

            tintStateList = typedArray.getColorStateList(StyleableIds.tintImageViewTint);
            applyTint();
            typedArray.recycle();
        }
    }

    /**
     * Uses only the default color, not the color for the current state. A null list gives -1,
     * which as an ARGB int is opaque white.
     */
    private int getStateColor(@Nullable ColorStateList stateList) {
        if (stateList == null) {
            return -1;
        }

        return stateList.getDefaultColor();
    }

    /**
     * There are three cases. Tint plus filter wraps the drawable in a badge filled with the tint
     * and stroked with the background tint. Tint alone sets a color filter. Filter alone wraps the
     * drawable in a circle of the background tint. With neither, nothing is applied.
     */
    private void applyTint() {
        if (tintStateList != null) {
            if (useTintFilter) {
                applyTintWithInset(tintStateList.getDefaultColor(), getStateColor(defaultTintStateList), insetDimen);
            } else {
                setImageTint(tintStateList);
            }
        } else if (useTintFilter) {
            applyTintFilter(getStateColor(defaultTintStateList), insetDimen);
        }
    }

    /**
     * Does nothing when there is no drawable yet.
     */
    private void applyTintFilter(@ColorInt int color, int insetDimen) {
        var drawable = getDrawable();
        if (drawable != null) {
            setImageDrawable(ViewUtils.createCircleBackground(getContext(), drawable, color, insetDimen));
        }
    }

    private void applyTintWithInset(@ColorInt int color, @ColorInt int strokeColor, int insetDimen) {
        var drawable = getDrawable();
        if (drawable != null) {
            setImageDrawable(ViewUtils.createBadgeDrawable(getContext(), drawable, color, strokeColor, insetDimen));
        }
    }

    public void setDefaultImageTint(@ColorInt int color) {
        setColorFilter(color);
    }

    /**
     * Only stores the value; it takes effect the next time applyTint runs, on the next
     * setImageResource.
     */
    public void setInsetDimen(int insetDimen) {
        this.insetDimen = insetDimen;
    }

    @Deprecated
    public void setImageTint(@NonNull ColorStateList colorStateList) {
        this.tintStateList = colorStateList;
        // Stores the list so later state changes keep updating the filter. A state with no
        // matching color yields 0, which is fully transparent.
        setColorFilter(colorStateList.getColorForState(getDrawableState(), 0));
    }

    /**
     * Does not replace a stored state list, so the next drawable-state change can overwrite this
     * color.
     */
    public void setImageTint(@ColorRes int tintColorId) {
        setColorFilter(ContextCompat.getColor(getContext(), tintColorId));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The null check also covers calls made before any tint list has been stored.
        if (tintStateList != null && tintStateList.isStateful()) {
            updateStateTint(tintStateList);
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);

        applyTint();
    }

    private void updateStateTint(@NonNull ColorStateList stateList) {
        setColorFilter(stateList.getColorForState(getDrawableState(), 0));
    }

}
