/*
 * Builds a row by inflating a fixed layout into itself, caching its child views, and then
 * configuring them from XML attributes. applyAttributes sets the background, an optional leading
 * icon, the title and its gravity, value and progress visibility, and the navigation icon and
 * tint. It then shows the content layout. Integer.MIN_VALUE marks an absent icon resource. The
 * public setters change the cached views afterwards.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Component that shows an optional icon, a title, an optional value and a navigation icon.
 */
public class NavigationItem extends FrameLayout {

    /**
     * This stays null unless an icon attribute was given, because addIcon creates it only in that
     * case.
     */
    @Nullable
    private FenveriaImageView iconImage;
    private FrameLayout iconContainer;
    private FenveriaTextView titleView;
    private FenveriaTextView valueView;
    private ProgressBar progressBar;
    private FenveriaImageView navIconView;
    private RelativeLayout contentLayout;

    public NavigationItem(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first, because applyAttributes writes into the views it looks up.
     */
    public NavigationItem(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
        applyAttributes(attrs, StyleableIds.styleableAttrs);
    }

    private View initViews(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(LayoutIds.navigationItem, this, true);

        iconContainer = findViewById(ViewIds.iconContainer);
        titleView = findViewById(ViewIds.titleView);
        valueView = findViewById(ViewIds.valueView);
        progressBar = findViewById(ViewIds.progressBar);
        navIconView = findViewById(ViewIds.navIconView);
        contentLayout = findViewById(ViewIds.contentLayout);

        return view;
    }

    /**
     * The icon container is resized to a square of the icon dimension before the new image view,
     * padded left and right, is added to it.
     */
    private void addIcon(@DrawableRes int iconRes) {
        if (iconRes == Integer.MIN_VALUE) {
            return;
        }
        int iconSize = getResources().getDimensionPixelSize(DimenIds.iconSize);
        iconContainer.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));

        iconImage = new FenveriaImageView(getContext());
        int dim = getResources().getDimensionPixelSize(DimenIds.iconPadding);
        iconImage.setPadding(dim, 0, dim, 0);
        iconImage.setImageResource(iconRes);

        ((FrameLayout) findViewById(ViewIds.iconContainer)).addView(this.iconImage);
    }

    /**
     * Only the list's default colour is used, so state changes such as pressed do not recolour the
     * views. The progress bar's indeterminate drawable is tinted with SRC_IN.
     */
    private void setColors(ColorStateList colorStateList) {
        int color = colorStateList.getDefaultColor();

        if (iconImage != null) {
            iconImage.setDefaultImageTint(color);
        }
        titleView.setTextColor(color);
        valueView.setTextColor(color);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        navIconView.setDefaultImageTint(color);
    }

    private void setNavIcon(@DrawableRes int iconRes) {
        if (iconRes == Integer.MIN_VALUE) {
            return;
        }
        navIconView.setImageResource(iconRes);
    }

    public void applyAttributes(AttributeSet attrs, @StyleableRes int[] styleableAttrs) {
        // Values come from the XML attribute set first, with the navigation item style as the
        // default.
        TypedArray a = getContext().obtainStyledAttributes(attrs, styleableAttrs, 0, StyleIds.navigationItemStyle);
        if (a == null) {
            return;
        }
        int resId;
        int gravity;

        setBackgroundResource(a.getResourceId(StyleableIds.backgroundAttr, 0));

        resId = a.getResourceId(StyleableIds.iconAttr, Integer.MIN_VALUE);
        // The icon is added before setColors runs, so a tint attribute reaches it as well.
        addIcon(resId);

        String title = a.getString(StyleableIds.titleAttr);
        titleView.setText(title);

        gravity = a.getInt(StyleableIds.gravityAttr, 0);

        // A gravity of 0, or no gravity set, gives START; any other value centres the title.
        titleView.setGravity(gravity == 0 ? Gravity.START : Gravity.CENTER);

        if (a.getBoolean(StyleableIds.singleLineAttr, false)) {
            titleView.setSingleLine();
        }

        boolean showValue = a.getBoolean(StyleableIds.showValueAttr, false);
        valueView.setVisibility(showValue ? VISIBLE : GONE);
        // When a value is shown, the progress bar is INVISIBLE and keeps its space; otherwise both
        // views are GONE.
        progressBar.setVisibility(showValue ? INVISIBLE : GONE);

        resId = a.getResourceId(StyleableIds.navIconAttr, Integer.MIN_VALUE);
        setNavIcon(resId);


        ColorStateList colorStateList = a.getColorStateList(StyleableIds.tintAttr);
        if (colorStateList != null) {
            setColors(colorStateList);
        }

        // The resource id, or Integer.MIN_VALUE when unset, is passed to setImageTint as is.
        resId = a.getResourceId(StyleableIds.imageTintAttr, Integer.MIN_VALUE);
        if (navIconView != null) {
            navIconView.setImageTint(resId);
        }
        contentLayout.setVisibility(VISIBLE);

        a.recycle();
    }

    public void hideValue() {
        valueView.setVisibility(GONE);
    }

    public FrameLayout getIconContainer() {
        return iconContainer;
    }

    @Nullable
    public ImageView getIconView() {
        return iconImage;
    }

    public ImageView getNavIconView() {
        return navIconView;
    }

    @NonNull
    public TextView getTextView() {
        return titleView;
    }

    @NonNull
    public TextView getValueView() {
        return valueView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Setting a value also makes the value view visible, even after hideValue or a showValue of
     * false.
     */
    public void setValue(String value) {
        valueView.setVisibility(VISIBLE);
        valueView.setText(value);
    }

    public void setValueBackground(@Nullable Drawable drawable) {
        valueView.setBackground(drawable);
    }

    /**
     * The argument goes to TextView.setTextColor(int), so it must be a colour value, not a
     * resource id.
     */
    public void setValueTextColor(int ColorId) {
        valueView.setTextColor(ColorId);
    }
}
