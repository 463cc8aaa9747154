/*
 * A body-table row of type 2 showing the systolic reading of a blood pressure datum. The self link
 * is the "self" relation in the datum's links, and the unit label comes from UnitConverter.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class SystolicPressureEntry extends BloodPressureBase {
    public SystolicPressureEntry(String formattedDate, BloodPressureDatum datum) {
        super(StringIds.bloodPressureSystolic, 2, formattedDate, datum);
    }

    @Override
    public String getSelfLink() {
        return LinkUrl.findRelativeUrl(datum.getLinks(), "self");
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getSpeedLabel();
    }

    @Override
    public double getValue() {
        // The systolic text is parsed with 0 as the fallback.
        return StringUtils.doubleOr(datum.getSystolic(), 0);
    }
}
