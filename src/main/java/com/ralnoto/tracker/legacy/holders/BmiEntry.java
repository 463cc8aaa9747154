/*
 * A body-table row of fixed type 7 for one BMI datum. Its value is the datum's BMI parsed as a
 * double, it shows no unit label, and unlike the base class it does not allow deletion.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.beans.BMIDatum;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class BmiEntry extends BodyTableItem {

    private BMIDatum bmiDatum;

    public BmiEntry(String formattedDate, BMIDatum bmiDatum) {
        super(StringIds.bmiTitle, 7, formattedDate, bmiDatum.getTime());
        this.bmiDatum = bmiDatum;
    }

    @Override
    public String getSelfLink() {
        return LinkUrl.findRelativeUrl(bmiDatum.getLinks(), "self");
    }

    @Override
    public double getValue() {
        // The BMI text is parsed with 0.0 passed as the fallback value.
        return StringUtils.doubleOr(bmiDatum.getBmi(), 0.0);
    }

    @Override
    public String getUnitSystemLabel() {
        return "";
    }

    @Override
    public boolean isAllowsDelete() {
        return false;
    }
}
