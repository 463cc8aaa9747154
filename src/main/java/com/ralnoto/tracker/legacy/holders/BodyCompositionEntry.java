/*
 * Presents a weight record as a body fat row: the value is fat mass as a share of total mass, and
 * the unit label is a percent sign.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class BodyCompositionEntry extends WeightEntry
{
    public BodyCompositionEntry(String date, Weight weightDatum)
    {
        // Passes the body fat title and type 4 up through WeightEntry.
        super(StringIds.bodyFat, 4, date, weightDatum);
    }

    @Override
    public String getSelfLink()
    {
        return LinkUrl.findRelativeUrl(getWeight().getLinks(), "self");
    }

    @Override
    public String getUnitSystemLabel()
    {
        return UnitConverter.getPercentSign();
    }

    @Override
    public double getValue()
    {
        // Example: mass 80 and fatMass 20 give 20 * 100 / 80 = 25.0. A missing or zero mass
        // returns 0 instead of dividing by zero.
        double mass = StringUtils.doubleOr(getWeight().getMass(), 0.0);
        double fatMass = StringUtils.doubleOr(getWeight().getFatMass(), 0.0);

        // Fat mass as a percentage of total mass
        return mass != 0 ? fatMass * 100 / mass : 0;
    }
}
