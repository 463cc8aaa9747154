/*
 * A bloodwork row of type 12 for the datum's fbg value. It parses the value, passes it through a
 * UnitConverter step when the blood glucose setting is mg/dL, and rounds it to one decimal place.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.text.ParseException;

public class FastingGlucoseEntry extends BloodworkEntry {

    public FastingGlucoseEntry(String formattedDate, BloodworkDatum datum) {
        super(StringIds.fastingGlucoseTitle, formattedDate, 12, datum);
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getLengthUnitLabel();
    }

    @Override
    public double getValue() {
        double fbg = StringUtils.doubleOr(getDatum().getFbg(), 0.0);
        if (TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl()) {
            fbg = UnitConverter.toEnergyRounded(fbg);
        }

        // If rounding throws ParseException, the error is logged and the unrounded value is
        // returned, so the row still shows a number.
        try {
            return UnitConverter.roundHalfUp(fbg, 1);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
            return fbg;
        }
    }
}
