/*
 * Shows six lifestyle totals (workouts, duration, distance, energy, steps, ascent) in a list
 * header. The text views are looked up once in the constructor; showPlaceholders puts a dash in
 * each, and bind then replaces each with a formatted value from LifestyleHeaderData, falling back
 * to a dash when that value is absent. The workouts count is the one field bind never resets, so a
 * null count keeps whatever text was there before.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.LifestyleHeaderData;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;

public class LifestyleHeaderHolder extends RecyclerView.ViewHolder {
    private TextView workoutsView;
    private TextView durationView;
    private TextView distanceView;
    private TextView energyView;
    private TextView stepsView;
    private TextView ascentView;

    public LifestyleHeaderHolder(View view) {
        super(view);
        workoutsView = (TextView) view.findViewById(ViewIds.lifestyle_workouts);
        durationView = (TextView) view.findViewById(ViewIds.lifestyle_duration);
        distanceView = (TextView) view.findViewById(ViewIds.lifestyle_distance);
        energyView = (TextView) view.findViewById(ViewIds.lifestyle_energy);
        stepsView = (TextView) view.findViewById(ViewIds.lifestyle_steps);
        ascentView = (TextView) view.findViewById(ViewIds.lifestyle_ascent);
    }

    public void showPlaceholders() {
        workoutsView.setText("-");
        durationView.setText("-");
        distanceView.setText("-");
        energyView.setText("-");
        stepsView.setText("-");
        ascentView.setText("-");
    }

    public void bind(LifestyleHeaderData data, Resources resources) {
        // Null data returns before touching any view, so the holder keeps its previous text, such
        // as the dashes from showPlaceholders.
        if (data == null) {
            return;
        }
        if (data.getWorkouts() != null) {
            workoutsView.setText(String.valueOf(data.getWorkouts()));
        }
        if (data.hasDuration()) {
            // The duration is converted to a long and formatted by DateUtil with the app's
            // duration_format string.
            durationView.setText(DateUtil.formatDurationHm(data.getDuration().longValue(), resources.getString(StringIds.duration_format)));
        } else {
            durationView.setText("-");
        }
        if (data.hasDistance()) {
            String distanceText = UnitFormatter.formatDistanceWithUnit(data.getDistance());
            distanceView.setText(distanceText);
        } else {
            distanceView.setText("-");
        }
        if (data.hasEnergy()) {
            // Energy and ascent formatting take Resources, while distance and steps are formatted
            // without them.
            energyView.setText(UnitFormatter.formatOptionalValue(data.getEnergy(), resources));
        } else {
            energyView.setText("-");
        }
        if (data.hasSteps()) {
            stepsView.setText(UnitFormatter.formatLong(data.getSteps()));
        } else {
            stepsView.setText("-");
        }
        if (data.hasAscent()) {
            ascentView.setText(UnitFormatter.formatMeasurementPair(data.getAscent(), resources));
        } else {
            ascentView.setText("-");
        }
    }
}
