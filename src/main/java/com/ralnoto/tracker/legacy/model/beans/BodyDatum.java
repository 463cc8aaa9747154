/*
 * A body profile record as a HealthDatum, holding sex, date of birth, height, waist and creator.
 * These are public fields behind plain getters and setters that do no validation.
 */
package com.ralnoto.tracker.legacy.model.beans;

public class BodyDatum extends HealthDatum {
    public String sex;
    /**
     * Stored as a String, so nothing here checks its format or parses it.
     */
    public String dateOfBirth;
    /**
     * Boxed, so an unknown height or waist stays null rather than 0.
     */
    public Double height;
    public Double waist;
    public com.ralnoto.tracker.legacy.model.beans.custom.Creator creator;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWaist() {
        return waist;
    }

    public void setWaist(Double waist) {
        this.waist = waist;
    }

    public com.ralnoto.tracker.legacy.model.beans.custom.Creator getCreator() {
        return creator;
    }

    public void setCreator(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
        this.creator = creator;
    }
}
