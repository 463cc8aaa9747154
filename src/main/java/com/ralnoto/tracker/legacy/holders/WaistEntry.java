/*
 * A body-table row of type 5 for one waist measurement. The self link comes from the datum's
 * "self" link, and the value is the parsed waist passed through one of two UnitConverter steps,
 * chosen by the imperial units setting.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BodyDatum;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class WaistEntry extends BodyTableItem {

    private BodyDatum datum;

    public WaistEntry(String formattedDate, BodyDatum datum) {
        super(StringIds.waistTitle, 5, formattedDate, datum.getTime());
        this.datum = datum;
    }

    @Override
    public String getSelfLink() {
        return LinkUrl.findRelativeUrl(datum.getLinks(), "self");
    }

    public BodyDatum getDatum() {
        return datum;
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getDistanceUnitLabel();
    }

    @Override
    public double getValue() {
        double waist = StringUtils.doubleOr(datum.getWaist(), 0.0);
        // With imperial units set, the value goes through metersToInches; otherwise it goes
        // through toPercent. An unparsable waist enters either one as 0.0.
        return TrackerApplication.getInstance().getSettings().isImperialUnits() ? UnitConverter.metersToInches(waist) : UnitConverter.toPercent(waist);
    }
}
