/*
 * Adds to HealthDatum an expiration time kept as a string, mass and fat mass as nullable Doubles,
 * and a creator. None of the values is checked or converted here.
 */
package com.ralnoto.tracker.legacy.model.beans;

public class Weight extends HealthDatum {
    public String expirationTime;
    public Double mass;
    public Double fatMass;
    /**
     * The Creator from the custom package, named in full, not android.os.Parcelable.Creator.
     */
    public com.ralnoto.tracker.legacy.model.beans.custom.Creator creator;

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Double getMass() {
        return mass;
    }

    public void setMass(Double mass) {
        this.mass = mass;
    }

    public Double getFatMass() {
        return fatMass;
    }

    public void setFatMass(Double fatMass) {
        this.fatMass = fatMass;
    }

    public com.ralnoto.tracker.legacy.model.beans.custom.Creator getCreator() {
        return creator;
    }

    public void setCreator(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
        this.creator = creator;
    }
}
