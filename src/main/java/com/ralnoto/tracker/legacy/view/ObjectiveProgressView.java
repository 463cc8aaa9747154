/*
 * Row showing a numbered objective title and an achieved-of-target value line, both filled from an
 * objective record. The record constructor delegates to the layout constructor, which inflates the
 * layout and finds both text views. It then sets the title and formats the values; a parse failure
 * is logged and leaves the value text unset.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.text.ParseException;

public class ObjectiveProgressView extends LinearLayout {
    private TextView titleView, valueView;

    public ObjectiveProgressView(@NonNull Context context, int number, ObjectiveDatum objectiveDatum) {
        this(context, null, 0);

        setTitleText(number, objectiveDatum.getText());

        try {
            // A missing achieved value counts as zero, so the row still shows a number.
            showValues(objectiveDatum.getValue() != null ? objectiveDatum.getValue() : NumberUtils.ZERO_DOUBLE, objectiveDatum.getTargetValue());
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
    }

    public ObjectiveProgressView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, ResourceIds3.viewObjectiveProgress, this);

        titleView = findViewById(ViewIds.objectiveTitle);
        valueView = findViewById(ViewIds.objectiveValue);
    }

    public void showValues(Double achieved, Double target) throws ParseException {
        // Both numbers are formatted with zero decimals before going into the format string, so
        // fractions are not shown.
        valueView.setText(StringUtils.getFormattedString(getContext(), StringIds.objectiveProgressFormat, UnitConverter.formatNumberDecimals(achieved, 0), UnitConverter.formatNumberDecimals(target, 0)));
    }

    public void setTitleText(int number, String text) {
        // For number 2 and text Run 5 km this shows 2. Run 5 km.
        titleView.setText(String.format("%s. %s", number, text));
    }
}
