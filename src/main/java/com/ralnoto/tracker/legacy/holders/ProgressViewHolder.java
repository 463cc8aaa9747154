/*
 * Binds a list row that shows only a progress bar. When the holder is created, the bar is tinted
 * with the progress color of the theme's progress bar style.
 */
package com.ralnoto.tracker.legacy.holders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class ProgressViewHolder extends RecyclerView.ViewHolder
{
    public ProgressBar progressBar;

    public ProgressViewHolder(View itemView)
    {
        super(itemView);

        // The layout must contain a ProgressBar under this id; any other view type makes the cast
        // throw.
        progressBar = (ProgressBar) itemView.findViewById(ViewIds.progressBar);

        // The color is resolved through the item view's context, so it follows the theme the row
        // was inflated with.
        ViewUtils.setProgressTint(
                ThemeManager.getStyleColor(itemView.getContext(), StyleIds.progressBarStyle, AttrIds.progressColor),
                progressBar);
    }
}
