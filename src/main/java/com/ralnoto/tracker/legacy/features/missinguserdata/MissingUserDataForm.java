/*
 * Mutable holder for entered values, null until set; the activity stores height in metres and
 * weight in kilograms.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

public class MissingUserDataForm {
    public String firstName;
    public String lastName;
    public String countryCode;
    public String dateOfBirth;
    public Double height;
    public Double weight;
    public String gender;
    public String city;
    public String county;
}
