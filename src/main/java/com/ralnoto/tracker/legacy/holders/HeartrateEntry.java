/*
 * Turns a heart rate datum into a body table row. The row reports the resting rate, the datum's
 * self link and a unit label read from the app's string resources.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class HeartrateEntry extends BodyTableItem
{

    private HeartrateDatum datum;

    public HeartrateEntry(String key, HeartrateDatum datum)
    {
        // Uses the resting heart rate title and type 1, with the key as the date and the datum's
        // own time.
        super(StringIds.restingHeartRate, 1, key, datum.getTime());
        this.datum = datum;
    }

    @Override
    public String getSelfLink()
    {
        return LinkUrl.findRelativeUrl(datum.getLinks(), "self");
    }

    public HeartrateDatum getDatum()
    {
        return datum;
    }

    @Override
    public String getUnitSystemLabel()
    {
        // The label is looked up through the application instance on every call, not cached.
        return TrackerApplication.getInstance().getString(StringIds.heartRateUnit);
    }

    @Override
    public double getValue()
    {
        // A missing resting value falls back to 0 through doubleOr.
        return StringUtils.doubleOr(datum.getResting(), 0);
    }
}
