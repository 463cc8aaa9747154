/*
 * A blood pressure reading as a HealthDatum, with systolic and diastolic values and a creator.
 * Each is a public field that its getter and setter read and write directly, with no checks.
 */
package com.ralnoto.tracker.legacy.model.beans;

public class BloodPressureDatum extends HealthDatum {
    /**
     * Boxed Double, so a value that was never set stays null rather than 0.
     */
    public Double systolic;
    public Double diastolic;
    public com.ralnoto.tracker.legacy.model.beans.custom.Creator creator;

    public Double getSystolic() {
        return systolic;
    }

    public void setSystolic(Double systolic) {
        this.systolic = systolic;
    }

    public Double getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(Double diastolic) {
        this.diastolic = diastolic;
    }

    public com.ralnoto.tracker.legacy.model.beans.custom.Creator getCreator() {
        return creator;
    }

    public void setCreator(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
        this.creator = creator;
    }
}
