/*
 * Turns a health score datum into a body table row whose value is the rounded body score and which
 * has no self link or unit label.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;

public class HealthScoreEntry extends BodyTableItem
{

    private DatumHealthScores scores;

    public HealthScoreEntry(DatumHealthScores entry)
    {
        // Passes 0 for both the title and type arguments and takes the date and time from the
        // datum.
        super(0, 0, entry.getDate(), entry.getTime());
        this.scores = entry;
    }

    @Override
    public double getValue()
    {
        // Rounds the BODY score to the nearest whole number, so 72.5 becomes 73.
        return Math.round(scores.getDataByType(DatumHealthScores.Type.BODY));
    }

    @Override
    public String getSelfLink()
    {
        return null;
    }

    @Override
    public String getUnitSystemLabel()
    {
        return null;
    }

}
