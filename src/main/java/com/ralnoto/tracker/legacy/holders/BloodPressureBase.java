/*
 * Base for body-table rows backed by one blood pressure datum, kept in a protected field that
 * subclasses read; the datum's time becomes the row's ISO date, so a null datum throws.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;

public abstract class BloodPressureBase extends BodyTableItem {

    protected BloodPressureDatum datum;

    BloodPressureBase(int title, int type, String formattedDate, BloodPressureDatum datum) {
        super(title, type, formattedDate, datum.getTime());

        this.datum = datum;
    }

    public BloodPressureDatum getDatum() {
        return datum;
    }
}
