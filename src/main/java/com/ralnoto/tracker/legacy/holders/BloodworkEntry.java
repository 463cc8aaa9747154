/*
 * Base for body-table rows backed by one bloodwork datum. The constructor passes the datum's time
 * up as the ISO date, and the self link is found under the "self" relation in the datum's links.
 * The id and timestamp getters fall back to an empty string.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.rx.LinkUrl;

public abstract class BloodworkEntry extends BodyTableItem {

    private BloodworkDatum datum;

    public BloodworkEntry(int title, String formattedDate, int type, BloodworkDatum datum) {
        super(title, type, formattedDate, datum.getTime());
        this.datum = datum;
    }

    @Override
    public String getSelfLink() {
        return LinkUrl.findRelativeUrl(datum.getLinks(), "self");
    }

    public BloodworkDatum getDatum() {
        return datum;
    }

    public String getId() {
        // Returns "" when the datum or its time is null; otherwise returns whatever id the datum
        // holds.
        if (datum == null || datum.getTime() == null) {
            return "";
        }
        return datum.getId();
    }

    public String getTimestamp() {
        if (datum == null || datum.getTime() == null) {
            return "";
        }
        return datum.getTime();
    }
}
