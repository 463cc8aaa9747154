/*
 * Bloodwork entry for triglycerides, built from a date string and a BloodworkDatum whose tgl
 * string supplies the value.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

public class TriglycerideHolder extends BloodworkEntry {
    public TriglycerideHolder(String dateString, BloodworkDatum datum) {
        super(StringIds.triglycerides, dateString, 11, datum);
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getLengthUnitLabel();
    }

    @Override
    public double getValue() {
        double value = StringUtils.doubleOr(getDatum().getTgl(), 0.0);
        // When the mg/dL blood-glucose setting is on, the stored value is passed through
        // UnitConverter.scaleBy88_57; otherwise it is returned unchanged, with doubleOr given 0.0
        // as the fallback.
        return TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl() ? UnitConverter.scaleBy88_57(value) : value;
    }
}
