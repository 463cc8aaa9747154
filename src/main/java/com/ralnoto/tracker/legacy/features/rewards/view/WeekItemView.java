/*
 * Base cell of the week progress strip: a centered layout holding an icon and a number whose look
 * follows flags set by the parent. The setters only store flags, so the parent must call
 * refreshState afterward. refreshState shows the icon for completed cells and the one-based
 * position otherwise. It then picks a shape by single, then first, then last, else middle.
 * Completed backgrounds come from a theme-selected style with fixed fallbacks, and subclasses
 * supply the icon through updateIcon.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public abstract class WeekItemView extends RelativeLayout {

    /**
     * Created in code by initView; protected so subclasses can set the icon in updateIcon.
     */
    protected AppCompatImageView iconView;
    protected AppCompatTextView numberText;

    /**
     * Loaded once in initView from the theme's week-item style and reused on every refresh of this
     * cell.
     */
    private Drawable singleBackground;
    private Drawable lastCompletedBackground;
    private Drawable completedBackground;
    private Drawable lastBackground;
    private Drawable lastPendingBackground;

    @ColorInt
    private int notCompletedColor;

    @ColorInt
    private int completedColor;

    @ColorInt
    private int defaultNumberColor;

    private boolean completed;
    /**
     * Marks the completed cell with the highest slot; chooses between paired backgrounds in the
     * completed branches.
     */
    private boolean lastCompleted;
    private boolean single;
    private boolean first;
    private boolean last;

    /**
     * Zero-based index; the number state shows it plus one, so position 0 shows "1".
     */
    private int position;

    public WeekRewardProgressView.ViewType type;

    public WeekItemView(@NonNull final Context context) {
        super(context);
        initView(context);
    }

    private void addIconView(@NonNull final Context context) {
        iconView = new AppCompatImageView(context);
        final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(lp);
        // Added before the number view, so the number draws above it; visibility keeps only one of
        // them showing.
        addView(iconView);
    }

    private void addNumberView(@NonNull final Context context) {
        numberText = new AppCompatTextView(context);
        final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        numberText.setLayoutParams(lp);
        addView(numberText);
    }

    private void showCompletedState() {
        numberText.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        // Single takes priority, so a one-cell strip uses its own shape even though it is also
        // first and last.
        if (single) {
            applySingleBackground();
        } else if (first) {
            applyCompletedBackground();
        } else if (last) {
            applyLastBackground();
        } else {
            applyPlainBackground();
        }
    }

    private void applyCompletedBackground() {
        // The first cell's completed shape depends on whether it is also the last completed one.
        if (lastCompleted) {
            setBackground(lastCompletedBackground);
        } else {
            setBackground(completedBackground);
        }
        updateIcon();
    }

    private void applyLastBackground() {
        if (lastCompleted) {
            setBackground(lastBackground);
        } else {
            setBackground(lastPendingBackground);
        }
        updateIcon();
    }

    private void applyPlainBackground() {
        // Middle cells use solid colors: the primary color for the last completed cell, the
        // theme's incomplete color otherwise.
        if (lastCompleted) {
            setBackgroundColor(completedColor);
        } else {
            setBackgroundColor(notCompletedColor);
        }
        updateIcon();
    }

    private void applySingleBackground() {
        setBackground(singleBackground);
        updateIcon();
    }

    /**
     * Called after the background is set in every completed branch; the number state never calls
     * it.
     */
    protected abstract void updateIcon();

    private void showNumberState() {
        numberText.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        if (single) {
            applySingleNumberState();
        } else if (first) {
            applyFirstNumberState();
        } else if (last) {
            applyLastNumberState();
        } else {
            applyDefaultNumberState();
        }
    }

    /**
     * Pending shapes use fixed drawables, not the theme style read in initView.
     */
    private void applyFirstNumberState() {
        setBackgroundResource(DrawableIds.WEEK_ITEM_START_PENDING);
        numberText.setText(String.valueOf(position + 1));
    }

    private void applyLastNumberState() {
        setBackgroundResource(DrawableIds.WEEK_ITEM_END_PENDING);
        numberText.setText(String.valueOf(position + 1));
    }

    private void applyDefaultNumberState() {
        // Middle pending cells use a fixed color resource instead of a drawable.
        setBackgroundColor(defaultNumberColor);
        numberText.setText(String.valueOf(position + 1));
    }

    private void applySingleNumberState() {
        setBackgroundResource(DrawableIds.WEEK_ITEM_SINGLE_PENDING);
        numberText.setText(String.valueOf(position + 1));
    }

    private void initView(final Context context) {
        // Center gravity applies to both children, which overlap; visibility decides which one
        // shows.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);
        addIconView(context);
        addNumberView(context);

        // Colors are read once here, so theme changes after construction don't reach this cell.
        notCompletedColor = ThemeManager.getAttrColor(context, AttrIds.WEEK_ITEM_INCOMPLETE_COLOR);
        completedColor = ThemeManager.getPrimaryColor(context);
        defaultNumberColor = ContextCompat.getColor(context, ColorIds.DEFAULT_NUMBER_COLOR);

        // The theme attribute names a style resource whose values override the fallback drawables
        // below; each fallback is used only when the style lacks that attribute.
        final TypedArray ta = context
                .obtainStyledAttributes(ThemeManager.getAttrResId(context, AttrIds.WEEK_ITEM_STYLE),
                        StyleableIds.WEEK_ITEM_STYLEABLE);

        singleBackground = ContextCompat.getDrawable(context, ta
                .getResourceId(StyleableIds.SINGLE_BACKGROUND_ATTR,
                        DrawableIds.WEEK_ITEM_SINGLE_COMPLETED));
        lastCompletedBackground = ContextCompat.getDrawable(context, ta
                .getResourceId(StyleableIds.LAST_COMPLETED_BACKGROUND_ATTR,
                        DrawableIds.WEEK_ITEM_START_LAST_COMPLETED));
        completedBackground = ContextCompat.getDrawable(context, ta
                .getResourceId(StyleableIds.COMPLETED_BACKGROUND_ATTR,
                        DrawableIds.WEEK_ITEM_START_COMPLETED));
        lastBackground = ContextCompat.getDrawable(context, ta
                .getResourceId(StyleableIds.LAST_BACKGROUND_ATTR,
                        DrawableIds.WEEK_ITEM_END_LAST_COMPLETED));
        lastPendingBackground = ContextCompat.getDrawable(context, ta
                .getResourceId(StyleableIds.LAST_PENDING_BACKGROUND_ATTR,
                        DrawableIds.WEEK_ITEM_END_COMPLETED));

        // All drawables are resolved before recycling, since the TypedArray can't be read
        // afterward.
        ta.recycle();
    }

    public void refreshState() {
        if (completed) {
            showCompletedState();
        } else {
            showNumberState();
        }
        invalidate();
    }

    public void setIsCompleted(final boolean completed) {
        this.completed = completed;
    }

    public void setIsFirst(final boolean first) {
        this.first = first;
    }

    public void setIsLast(final boolean last) {
        this.last = last;
    }

    public void setIsLastCompleted(final boolean lastCompleted) {
        this.lastCompleted = lastCompleted;
    }

    public void setIsSingle(final boolean single) {
        this.single = single;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setType(final WeekRewardProgressView.ViewType type) {
        this.type = type;
    }
}
