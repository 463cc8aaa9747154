/*
 * Holds one subscription's validity bounds and plan as raw strings. Nothing here parses or
 * compares them, so callers must interpret the format themselves.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class UserSubscription {
    public String invalidFrom;
    public String validFrom;
    public String planString;

    public String getInvalidFrom() {
        return invalidFrom;
    }

    public void setInvalidFrom(String invalidFrom) {
        this.invalidFrom = invalidFrom;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getPlanString() {
        return planString;
    }

    public void setPlanString(String planString) {
        this.planString = planString;
    }
}
