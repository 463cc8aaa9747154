/*
 * A bloodwork row of type 10 for the datum's ldl value, parsed with 0.0 as the fallback. When the
 * blood glucose setting is mg/dL, the value is passed through UnitConverter.toCaloriesAlt;
 * otherwise it is returned unchanged.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class LdlEntry extends BloodworkEntry {
    public LdlEntry(String formattedDate, BloodworkDatum datum) {
        super(StringIds.ldlTitle, formattedDate, 10, datum);
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getLengthUnitLabel();
    }

    @Override
    public double getValue() {
        double fbg = StringUtils.doubleOr(getDatum().getLdl(), 0.0);
        return TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl() ? UnitConverter.toCaloriesAlt(fbg) : fbg;
    }
}
