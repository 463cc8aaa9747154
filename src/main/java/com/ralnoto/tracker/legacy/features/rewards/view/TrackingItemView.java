/*
 * A framed row showing an icon, a number, a header and a body, inflated from a layout and filled
 * from XML attributes. The icon goes to one of two views: one specific string id selects the
 * UI-icon view, and every other id goes to the font-icon view. Three styles share the row. Tracked
 * gives a themed, tinted background with white icons; disabled gives a fixed background and color;
 * placeholder hides icons and body. Each style sets only the visibilities it touches, so the last
 * one called decides those.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.IconGlyphRegistry;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.UiIconView;

public class TrackingItemView extends FrameLayout {

    private final ActivityTypeIconView fontIconView;
    private final UiIconView uiIconView;

    private final View placeholderView;

    private final TextView numberText;
    private final TextView headerText;
    private final TextView bodyText;

    public TrackingItemView(@NonNull final Context context,
            @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackingItemView(@NonNull final Context context,
            @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before the findViewById calls below, because the children exist only
        // once the layout is attached to this view.
        inflate(getContext(), LayoutIds.TRACKING_ITEM_VIEW, this);

        fontIconView = findViewById(ViewIds.FONT_ICON_VIEW);
        uiIconView = findViewById(ViewIds.UI_ICON_VIEW);
        placeholderView = findViewById(ViewIds.PLACEHOLDER_VIEW);
        numberText = findViewById(ViewIds.NUMBER_TEXT);
        headerText = findViewById(ViewIds.HEADER_TEXT);
        bodyText = findViewById(ViewIds.BODY_TEXT);

        readAttributes(context, attrs);
    }

    private void readAttributes(@NonNull final Context ctx,
            @Nullable final AttributeSet attrs) {
        final TypedArray a = ctx
                .obtainStyledAttributes(attrs, StyleableIds.TRACKING_ITEM_STYLEABLE);
        if (a == null) {
            return;
        }

        // Without an icon attribute the default string id is used, and its string is resolved like
        // any other icon.
        final int iconRes = a.getResourceId(StyleableIds.ICON_ATTR, StringIds.DEFAULT_STRING_ID);
        final int number = a.getInt(StyleableIds.NUMBER_ATTR, 0);
        final String header = a.getString(StyleableIds.HEADER_ATTR);
        final String body = a.getString(StyleableIds.BODY_ATTR);

        // Only sets icon text; the two icon views keep their layout visibility, unlike in
        // setIconStringRes.
        if (isUiIconRes(iconRes)) {
            uiIconView.setText(getResources().getString(iconRes));
        } else {
            fontIconView.setFontIcon(getResources().getString(iconRes));
        }

        // The row starts in the tracked style.
        applyTrackedStyle();

        // An absent number attribute shows "0".
        numberText.setText(String.valueOf(number));
        headerText.setText(header);
        bodyText.setText(body);

        a.recycle();
    }

    private boolean isUiIconRes(@StringRes final int iconRes) {
        return iconRes == StringIds.UI_ICON_STRING_ID;
    }

    public void applyDisabledStyle() {
        // One drawable instance becomes the background of both icon views.
        final Drawable background = AppCompatResources
                .getDrawable(getContext(), DrawableIds.DISABLED_ICON_BACKGROUND);
        final int disabledIconTint = ContextCompat
                .getColor(getContext(), ColorIds.DISABLED_COLOR);

        fontIconView.setBackground(background);
        fontIconView.setFontIconColor(disabledIconTint);

        uiIconView.setBackground(background);
        uiIconView.setTextColor(disabledIconTint);

        // Restores placeholder and body visibility, but icon views hidden by showPlaceholder stay
        // hidden.
        placeholderView.setVisibility(GONE);
        bodyText.setVisibility(VISIBLE);
    }

    public void showPlaceholder() {
        fontIconView.setVisibility(GONE);
        uiIconView.setVisibility(GONE);

        placeholderView.setVisibility(VISIBLE);
        bodyText.setVisibility(GONE);
    }

    public void showNonTracked(@NonNull final String title, final int points) {
        // Hides both icons and the body before filling header and number, so only the title and
        // points remain visible.
        showPlaceholder();

        setHeaderText(title);
        setNonTrackedNumber(points);
    }

    public void applyTrackedStyle() {
        // The theme attribute yields a drawable resource id; that drawable is tinted with the
        // theme's tracked tint, and one wrapped instance serves both icon views.
        final Drawable icon = AppCompatResources
                .getDrawable(getContext(),
                        ThemeManager.getAttrResId(getContext(), AttrIds.TRACKED_ICON_BACKGROUND));
        if (icon != null) {
            final Drawable wrappedDrawable = ViewUtils.tintWrappedDrawable(icon,
                    ThemeManager.getAttrColor(getContext(), AttrIds.TRACKED_ICON_TINT));
            fontIconView.setBackground(wrappedDrawable);
            uiIconView.setBackground(wrappedDrawable);
        } else {
            // Clears both backgrounds when the theme gives no drawable, so an earlier disabled
            // background doesn't remain.
            fontIconView.setBackground(null);
            uiIconView.setBackground(null);
        }

        fontIconView.setFontIconColor(Color.WHITE);

        uiIconView.setTextColor(Color.WHITE);

        placeholderView.setVisibility(GONE);
        bodyText.setVisibility(VISIBLE);
    }

    @NonNull
    public TextView getBodyTextView() {
        return bodyText;
    }

    @NonNull
    public TextView getHeaderTextView() {
        return headerText;
    }

    public void setBodyText(@NonNull final String text) {
        bodyText.setText(text);
    }

    public void setHeaderText(@NonNull final String text) {
        headerText.setText(text);
    }

    public void setIconStringRes(@StringRes final int icon) {
        // The UI path passes the resource directly, as text or as an icon code depending on the
        // app setting.
        if (isUiIconRes(icon)) {
            if (!AppSettings.useIconCodes()) {
                uiIconView.setText(icon);
            } else {
                uiIconView.setIconCode(icon);
            }
            // Shows only the icon view that received the icon and hides the other.
            uiIconView.setVisibility(VISIBLE);
            fontIconView.setVisibility(GONE);
        } else {
            // The font path resolves the string first and uses it as an icon code only when the
            // glyph registry already holds it; otherwise the resource id goes to setFontIcon.
            if (IconGlyphRegistry.getInstance()
                    .isCached(getResources().getString(icon))) {
                fontIconView.setIconCode(getResources().getString(icon));
            } else {
                fontIconView.setFontIcon(icon);
            }
            uiIconView.setVisibility(GONE);
            fontIconView.setVisibility(VISIBLE);
        }
    }

    public void setNonTrackedNumber(final int number) {
        numberText.setText(String.valueOf(number));
    }

    /**
     * Header first, then the disabled style; the number is left unchanged.
     */
    public void setViewAsDisabled(@NonNull final String title) {
        setHeaderText(title);
        applyDisabledStyle();
    }
}
