/*
 * A bloodwork row of type 8 for the datum's tsc value, parsed with 0.0 as the fallback. When the
 * blood glucose setting is mg/dL, it goes through UnitConverter.toCaloriesRounded; otherwise it is
 * returned as stored.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class WhiteBloodCellEntry extends BloodworkEntry {
    public WhiteBloodCellEntry(String formattedDate, BloodworkDatum datum) {
        super(StringIds.tscTitle, formattedDate, 8, datum);
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getLengthUnitLabel();
    }

    @Override
    public double getValue() {
        double tsc = StringUtils.doubleOr(getDatum().getTsc(), 0.0);
        return TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl() ? UnitConverter.toCaloriesRounded(tsc) : tsc;
    }
}
