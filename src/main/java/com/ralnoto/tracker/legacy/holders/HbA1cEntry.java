/*
 * A bloodwork row of type 14 whose value is derived from the datum's a1c reading through
 * UnitConverter.estimateVo2Max and then rounded to a whole number. Its unit label comes from a
 * string resource.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.text.ParseException;

public class HbA1cEntry extends BloodworkEntry {
    public HbA1cEntry(String formattedDate, BloodworkDatum datum) {
        super(StringIds.a1cTitle, formattedDate, 14, datum);
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getString(StringIds.a1cUnitLabel);
    }

    @Override
    public double getValue() {
        double a1c = StringUtils.doubleOr(getDatum().getA1c(), 0.0);
        final double eGFR = UnitConverter.estimateVo2Max(a1c);

        // Rounding uses zero decimals; on ParseException the error is logged and the unrounded
        // derived value is shown instead.
        try {
            return UnitConverter.roundHalfUp(eGFR, 0);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
            return eGFR;
        }
    }
}
