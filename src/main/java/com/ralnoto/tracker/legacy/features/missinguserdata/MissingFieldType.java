/*
 * Names each profile field the missing-data screen can ask the user to fill in.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

public enum MissingFieldType {
    FIRST_NAME,
    LAST_NAME,
    COUNTRY,
    CITY,
    HEIGHT,
    GENDER_AT_BIRTH,
    DATE_OF_BIRTH,
    WEIGHT,
    COUNTY;
}
