/*
 * Wraps a blood pressure reading as a table row that reports its diastolic value, the datum's self
 * link and a unit label.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class BloodPressureEntry extends BloodPressureBase
{
    public BloodPressureEntry(String key, BloodPressureDatum datum)
    {
        // Passes the diastolic title and type 3 up to the base class, together with the key and
        // the datum.
        super(StringIds.bloodPressureDiastolic, 3, key, datum);
    }

    @Override
    public String getSelfLink()
    {
        // Looks among the datum's links for the one whose relation is "self" and returns its
        // relative URL.
        return LinkUrl.findRelativeUrl(datum.getLinks(), "self");
    }

    @Override
    public String getUnitSystemLabel()
    {
        return UnitConverter.getSpeedLabel();
    }

    @Override
    public double getValue()
    {
        // A diastolic value that doubleOr cannot use falls back to 0.
        return StringUtils.doubleOr(datum.getDiastolic(), 0);
    }
}
