/*
 * A bloodwork row of type 9 for the datum's hdl value, parsed with 0.0 as the fallback. When the
 * blood glucose setting is mg/dL, the value is passed through UnitConverter.toKilojoulesRounded;
 * otherwise it is returned as stored.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class HdlEntry extends BloodworkEntry {
    public HdlEntry(String formattedDate, BloodworkDatum datum) {
        super(StringIds.hdlTitle, formattedDate, 9, datum);
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getLengthUnitLabel();
    }

    @Override
    public double getValue() {
        double hdl = StringUtils.doubleOr(getDatum().getHdl(), 0.0);
        return TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl() ? UnitConverter.toKilojoulesRounded(hdl) : hdl;
    }
}
