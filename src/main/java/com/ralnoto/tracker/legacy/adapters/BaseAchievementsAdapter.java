/*
 * Base adapter for achievement lists of AchievementsList.Datum rows, built on FooterPagingAdapter
 * with the footer hidden at construction and an inflater taken from the given context.
 * getItemViewType passes the superclass's Integer.MIN_VALUE type through unchanged and maps all
 * other non-negative positions to 0, while getItem returns null for negative positions.
 * StyledTextHolder is a section-header holder: it remembers the header's initial layout text as a
 * prefix and colors the text and divider line from a theme style.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.ViewIds;

public abstract class BaseAchievementsAdapter extends FooterPagingAdapter<AchievementsList.Datum, RecyclerView.ViewHolder> {
    protected String title;

    public LayoutInflater inflater;


    public BaseAchievementsAdapter(Context context) {
        super();
        this.footerVisible = false;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 0;
    }

    @Override
    public int getItemViewType(int position) {
        final int superType = super.getItemViewType(position);
        // An Integer.MIN_VALUE type from the superclass is returned unchanged; any other row with
        // a non-negative position becomes type 0.
        if (superType == Integer.MIN_VALUE) return superType;
        int _position = position;
        if (_position < 0) return _position;
        return 0;
    }

    @Override
    public AchievementsList.Datum getItem(int position) {
        int _position = position;
        _position += 0;
        // Negative positions return null here instead of reaching the superclass lookup.
        if (_position < 0) return null;
        return super.getItem(_position);
    }

    class StyledTextHolder extends RecyclerView.ViewHolder {
        TextView textView;
        String prefix;

        public StyledTextHolder(View view) {
            super(view);
            this.textView = view.findViewById(ViewIds.sectionHeaderText);
            // The text from the layout becomes a fixed prefix; for example, a prefix "Level " and
            // text "5" display "Level 5".
            this.prefix = this.textView.getText().toString();
            if (this.prefix == null) {
                this.prefix = "";
            }
            this.applyStyle(view);
        }

        private void applyStyle(@NonNull View view) {
            final Context appContext = view.getContext();
            // The style comes from a theme attribute; if it does not resolve to a positive id,
            // only a debug log is written and the header keeps its layout colors.
            final int styleId = ThemeManager.getAttrResId(appContext, ResourceIds.sectionHeaderStyle);
            if (styleId <= 0) {
                ErrorReporter.logDebug("Cannot find style");
                return;
            }

            final ContextWrapper context = new ContextWrapper(appContext);
            final Resources.Theme theme = context.getTheme();
            final TypedArray styledAttributes = theme.obtainStyledAttributes(styleId, StyleableIds.SectionHeader);

            if (styledAttributes == null) return;

            final int lineColor = ContextCompat.getColor(appContext, styledAttributes.getResourceId(StyleableIds.SectionHeader_lineColor, -1));
            final Drawable lineDrawable = styledAttributes.getDrawable(StyleableIds.SectionHeader_lineDrawable);
            final int textColor = ContextCompat.getColor(appContext, styledAttributes.getResourceId(StyleableIds.SectionHeader_textColor, -1));

            // All values are read out before recycle, since the TypedArray must not be used after
            // recycling.
            styledAttributes.recycle();
            this.textView.setTextColor(textColor);
            final View viewById = view.findViewById(ViewIds.sectionHeaderLine);


            // A line drawable from the style takes precedence; the plain line color is used only
            // when no drawable is given.
            if (lineDrawable != null) {
                ViewCompat.setBackground(viewById, lineDrawable);
            } else {
                viewById.setBackgroundColor(lineColor);
            }
        }

        /**
         * Empty text leaves whatever the view already shows, which is the bare prefix on a fresh
         * holder.
         */
        void setPrefixedText(String text) {
            if (!StringUtils.isEmptyText(text)) {
                this.textView.setText(this.prefix + text);
            }
        }
    }
}
