/*
 * Colours TextViews from the theme of the view's own context. Each setter resolves a style from a
 * theme attribute through ThemeManager and reads one colour reference from that style's styleable
 * array, falling back to ColorIds.textDefault. It then recycles the TypedArray and applies the
 * colour int to the view. The chart style supplies caption and subtitle colours, the grid style
 * supplies value and label colours, and the header style supplies title and hint colours. Nothing
 * is cached, so each call reads the theme again.
 */
package com.ralnoto.tracker.legacy.utils.chart;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class TextColorStyler {

    /**
     * A view inflated under a different theme gets that theme's caption colour, because the lookup
     * uses the view's context.
     */
    public static void setCaptionColor(@NonNull TextView view) {
        Context context = view.getContext();
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.chartStyle), StyleableIds.ChartStyle);
        int textColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.ChartStyle_captionColor, ColorIds.textDefault));
        // Recycle only after the resource id has been read, because a TypedArray must not be read
        // once it is recycled.
        attributes.recycle();

        view.setTextColor(textColor);
    }

    public static void setSubtitleColor(@NonNull TextView view) {
        Context context = view.getContext();
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.chartStyle), StyleableIds.ChartStyle);
        int textColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.ChartStyle_subtitleColor, ColorIds.textDefault));
        attributes.recycle();

        view.setTextColor(textColor);
    }

    public static void setValueColor(@NonNull TextView view) {
        Context context = view.getContext();
        // Grid style lookup; value and label colours share it and differ only in the styleable
        // index they read.
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.gridStyle), StyleableIds.GridStyle);
        int textColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.GridStyle_valueColor, ColorIds.textDefault));
        attributes.recycle();

        view.setTextColor(textColor);
    }

    public static void setLabelColor(@NonNull TextView view) {
        Context context = view.getContext();
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.gridStyle), StyleableIds.GridStyle);
        int textColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.GridStyle_labelColor, ColorIds.textDefault));
        attributes.recycle();

        view.setTextColor(textColor);
    }

    public static void setTitleColor(@NonNull TextView view) {
        Context context = view.getContext();
        // Header style lookup; title and hint colours share it and differ only in the styleable
        // index they read.
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.headerStyle), StyleableIds.HeaderStyle);
        int textColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.HeaderStyle_titleColor, ColorIds.textDefault));
        attributes.recycle();

        view.setTextColor(textColor);
    }

    public static void setHintColor(@NonNull TextView view) {
        Context context = view.getContext();
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.headerStyle), StyleableIds.HeaderStyle);
        int textColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.HeaderStyle_hintColor, ColorIds.textDefault));
        attributes.recycle();

        view.setTextColor(textColor);
    }

}
