/*
 * Contract for one table row: two date strings, an int title and type, a value, a unit label and a
 * delete flag.
 */
package com.ralnoto.tracker.legacy.model.dummy;

import java.util.Date;

public interface ItemMyBodyTableList {
    String getFormattedDate();

    String getIsoDate();

    int getTitle();

    int getType();

    double getValue();

    String getUnitSystemLabel();

    boolean isAllowsDelete();
}
