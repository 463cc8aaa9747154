/*
 * A body-table row of type 6 for one weight reading, built on WeightEntry. It finds its self link
 * under "self" in the weight's links and reports its mass according to the user's unit setting.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class BodyWeightEntry extends WeightEntry {
    public BodyWeightEntry(String formattedDate, Weight weight) {
        super(StringIds.weightTitle, 6, formattedDate, weight);
    }

    @Override
    public String getSelfLink() {
        return LinkUrl.findRelativeUrl(getWeight().getLinks(), "self");
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getWeightUnitLabel();
    }

    @Override
    public double getValue() {
        double mass = StringUtils.doubleOr(getWeight().getMass(), 0.0);
        // With imperial units set, the parsed mass goes through kgToLb; otherwise the stored
        // number is returned unchanged, and an unparsable mass enters as 0.0.
        return TrackerApplication.getInstance().getSettings().isImperialUnits() ? UnitConverter.kgToLb(mass) : mass;
    }
}
