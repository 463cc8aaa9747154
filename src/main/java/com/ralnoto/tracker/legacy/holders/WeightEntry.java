/*
 * Base for body table rows built from one weight record. It keeps the record and passes the
 * record's time on to BodyTableItem.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.Weight;

public abstract class WeightEntry extends BodyTableItem
{

    private Weight weightDatum;

    /**
     * Package-private, so only subclasses in this package supply the title and type. weightDatum
     * must not be null, since its time is read right away.
     */
    WeightEntry(int title, int type,
            String date,
            Weight weightDatum)
    {
        super(title, type, date, weightDatum.getTime());
        this.weightDatum = weightDatum;
    }

    public Weight getWeight()
    {
        return weightDatum;
    }

    public String getTimeString()
    {
        return weightDatum.getTime();
    }

}
