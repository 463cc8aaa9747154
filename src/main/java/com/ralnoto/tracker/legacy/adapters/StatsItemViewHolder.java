/*
 * Fills the name and value views of one statistics row from an achievement datum. Missing text
 * becomes empty, and the numeric value is formatted for the device locale before the unit is
 * added.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.text.NumberFormat;

/**
 * One statistics row: the statistic's name and its value with the unit, when the item has one.
 */
class StatsItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final TextView valueView;

    StatsItemViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(ViewIds.stats_label);
        valueView = itemView.findViewById(ViewIds.statValueText);
    }

    void bind(AchievementsList.Datum item) {
        nameView.setText(StringUtils.nullToEmpty(item.getName()));
        // NumberFormat.getInstance uses the default locale's grouping and decimal marks. In an
        // English locale, for example, 12345.6 becomes "12,345.6", while a null value becomes "".
        String value = item.getValue() == null ? "" : NumberFormat.getInstance().format(item.getValue());
        // The unit is appended after a space even when the value is empty. With value null and
        // unit "km", the row therefore shows " km".
        valueView.setText(item.getUnit() == null ? value : value + " " + item.getUnit());
    }
}
