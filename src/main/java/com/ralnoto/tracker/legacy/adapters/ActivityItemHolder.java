/*
 * Holds the views of an activity row: the title, subtitle, type icon, value and first-row
 * container are looked up once, when the holder is built. Subclasses reach only the container,
 * which is protected. The other views are private, so only code in this class can bind them.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

public abstract class ActivityItemHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView subtitleView;
    private ActivityTypeIconView iconView;
    private TextView valueView;
    protected LinearLayout container;

    public ActivityItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(ViewIds.activity_title);
        subtitleView = itemView.findViewById(ViewIds.workout_subtitle);
        iconView = itemView.findViewById(ViewIds.activity_type_icon);
        valueView = itemView.findViewById(ViewIds.activity_value);
        container = itemView.findViewById(ViewIds.first_row);
    }
}
