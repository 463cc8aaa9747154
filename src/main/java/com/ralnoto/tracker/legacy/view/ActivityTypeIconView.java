/*
 * Each setIconCode variant turns an input code into the text to draw and picks the typeface that
 * goes with it, then invalidates. setIconCode tries, in order, a glyph registry, a code-point
 * parser, a resource-name resolver and a string resource named with an icon_ prefix. onDraw reads
 * iconText, iconColor, typeface, embedInCircle and fontSizeMultiplier on every pass. So setters
 * that only assign one of these fields take effect at the next draw.
 */
package com.ralnoto.tracker.legacy.view;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.IconCodes;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.vendor.IconGlyphRegistry;

import java.text.ParseException;

/**
 * Draws a single text glyph centred in the view, sized from the smaller of the layout-param width
 * and height, using the laid-out size for a dimension given as match-parent or wrap-content. The
 * setIconCode family of setters chooses the icon text and its typeface together.
 */
public class ActivityTypeIconView extends View {
    private final Paint textPaint = new Paint();
    /**
     * Reused by drawCenteredText, first for the clip bounds and then for the text bounds, so
     * drawing allocates no Rect.
     */
    private final Rect textBounds = new Rect();

    @NonNull
    private String iconText = "";

    @ColorInt
    private int iconColor = Color.WHITE;

    private boolean embedInCircle = false;
    private float fontSizeMultiplier = 1.0f;
    private Typeface typeface;

    public ActivityTypeIconView(@NonNull final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTypeIconView(@NonNull final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // In edit mode (the layout preview) the typeface is not loaded and XML attributes are not
        // read, so typeface stays null and the Paint falls back to the platform default.
        if (!isInEditMode()) {
            typeface = getDefaultTypeface();
            readAttributes(context, attrs);
        }
    }

    /**
     * Only the clip's width and height are kept before textBounds is overwritten with the text's
     * tight bounds. With a 100x100 clip and text bounds of left 2, width 40, height 50 and bottom
     * 10, x = 50 - 20 - 2 = 28 and y = 50 + 25 - 10 = 65. This centres the ink box rather than the
     * font's line box.
     */
    private void drawCenteredText(@NonNull Canvas canvas, @NonNull Paint textPaint, @NonNull String text) {
        canvas.getClipBounds(textBounds);

        final int cHeight = textBounds.height();
        final int cWidth = textBounds.width();

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        final float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
        final float y = cHeight / 2f + textBounds.height() / 2f - textBounds.bottom;

        canvas.drawText(text, x, y, textPaint);
    }

    private Typeface getDefaultTypeface() {
        return TrackerApplication.getInstance().getTypefaceRegular();
    }

    /**
     * Without an AttributeSet the field defaults stay: white, no circle and empty text. An empty
     * or missing icon string in XML leaves iconText unchanged.
     */
    private void readAttributes(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.activityTypeIconView);
        if (attributes == null) {
            return;
        }

        iconColor = attributes.getColor(StyleableIds.activityTypeIconViewColor, Color.WHITE);
        embedInCircle = attributes.getBoolean(StyleableIds.activityTypeIconViewEmbedInCircle, false);

        final String xmlDefinedIconText = attributes.getString(StyleableIds.activityTypeIconViewIcon);
        if (!StringUtils.isEmptyText(xmlDefinedIconText)) {
            iconText = xmlDefinedIconText;
        }

        attributes.recycle();
    }

    /**
     * Layout-param sizes of zero or more are exact pixels. MATCH_PARENT and WRAP_CONTENT are
     * negative, so those dimensions fall back to the laid-out size: width WRAP_CONTENT laid out at
     * 60 with height 48 gives 48. getLayoutParams must be non-null here.
     */
    private int getViewSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        final int height = params.height >= 0 ? params.height : getHeight();
        final int width = params.width >= 0 ? params.width : getWidth();
        return Math.min(height, width);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        textPaint.setColor(iconColor);
        textPaint.setTypeface(typeface);

        final int viewSize = getViewSize();
        // With embedInCircle the multiplier becomes sqrt(0.5), about 0.707, and keeps that value,
        // replacing any value from setFontSizeMultiplier. A 48 px view then gets a text size of
        // about 34 px.
        if (embedInCircle) {
            fontSizeMultiplier = (float) Math.sqrt(0.5);
        }
        textPaint.setTextSize(viewSize * fontSizeMultiplier);

        drawCenteredText(canvas, textPaint, iconText);
    }

    public void setFontIcon(@NonNull String text) {
        iconText = text;
    }

    public void setFontIcon(@StringRes int stringRes) {
        iconText = getResources().getString(stringRes);
    }

    public void setFontIconColor(@ColorInt int color) {
        iconColor = color;
    }

    public void setFontIconEmbedInCircle(boolean embed) {
        embedInCircle = embed;
    }

    public void setFontSizeMultiplier(float multiplier) {
        fontSizeMultiplier = multiplier;
    }

    /**
     * Tries each reading of the code in a fixed order and stops at the first that matches; every
     * exit calls invalidate. The fallback string is loaded first because several branches can end
     * on it. Registry glyphs use the optional typeface; the other matches use regular or bold.
     */
    public void setIconCode(@Nullable final String iconCodeText) {

        final String fallback = getContext().getString(StringIds.iconFallback);
        if (StringUtils.isEmptyText(iconCodeText)) {
            iconText = fallback;
            invalidate();
            return;
        }
        if (IconGlyphRegistry.getInstance().isCached(iconCodeText)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance().getTypefaceOptional();
            }
            iconText = IconGlyphRegistry.getInstance().lookup(iconCodeText);
            invalidate();
            return;
        }

        // A ParseException shows the fallback text but keeps the regular typeface already chosen.
        if (IconCodes.isCodePoint(iconCodeText)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance().getTypefaceRegular();
            }
            try {
                iconText = IconCodes.parseCodePoint(iconCodeText);
                invalidate();
            } catch (ParseException e) {
                iconText = fallback;
                invalidate();
            }
            return;
        }

        // One leading slash is dropped, so "/walk" and "walk" resolve alike from here on. The
        // registry and code-point checks above saw the text with its slash.
        String resourceName = iconCodeText;

        if (resourceName.startsWith("/")) {
            resourceName = iconCodeText.substring(1);
        }

        if (IconCodes.isResourceName(resourceName)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance().getTypefaceRegular();
            }
            try {
                iconText = IconCodes.resolveResourceName(resourceName, fallback);
                invalidate();
            } catch (ParseException e) {
                iconText = fallback;
                invalidate();
            }
            return;
        }

        // The last resort looks up a string resource named icon_ plus the code in the
        // application's package and draws it in bold. getIdentifier returns 0 when no such
        // resource exists, which switches to the regular typeface and the fallback text.
        if (!isInEditMode()) {
            typeface = TrackerApplication.getInstance().getTypefaceBold();
        }
        final String resName = "icon_" + resourceName;
        final Application application = TrackerApplication.getInstance();
        final int resourceId = application.getResources().getIdentifier(
                resName,
                "string",
                application.getPackageName());
        if (resourceId == 0) {
            typeface = TrackerApplication.getInstance().getTypefaceRegular();
            iconText = fallback;
            invalidate();
            return;
        }
        iconText = application.getString(resourceId);
        invalidate();
    }

    /**
     * No parsing happens here: a registry miss shows the code text itself in the default regular
     * typeface.
     */
    public void setIconCodeWithDefaultTypefaceFallback(@NonNull final String iconCodeText) {
        if (IconGlyphRegistry.getInstance().isCached(iconCodeText)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance().getTypefaceOptional();
            }
            iconText = IconGlyphRegistry.getInstance().lookup(iconCodeText);
        } else {
            if (!isInEditMode()) {
                typeface = getDefaultTypeface();
            }
            iconText = iconCodeText;
        }
        invalidate();
    }

    /**
     * A registry miss shows the code text as given and leaves the typeface as it was, whether that
     * came from the constructor, an earlier setIconCode call or setTypeface.
     */
    public void setIconCodeWithUiIconsTypefaceFallback(final String iconCodeText) {
        if (IconGlyphRegistry.getInstance().isCached(iconCodeText)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance().getTypefaceOptional();
            }
            iconText = IconGlyphRegistry.getInstance().lookup(iconCodeText);
            invalidate();
            return;
        }

        iconText = iconCodeText;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
