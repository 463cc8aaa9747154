/*
 * Holds three Double scores, nutrition, sleep and social, set either through the three-argument
 * constructor or one at a time through setters; any of them may be null since they are boxed.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class MessageInterests {
    public Double nutrition;
    public Double sleep;
    public Double social;

    public MessageInterests() {
    }

    /**
     * Assigns all three values in argument order: nutrition, sleep, social.
     */
    public MessageInterests(Double nutrition, Double sleep, Double social) {
        this.nutrition = nutrition;
        this.sleep = sleep;
        this.social = social;
    }

    public Double getNutrition() {
        return nutrition;
    }

    public void setNutrition(Double nutrition) {
        this.nutrition = nutrition;
    }

    public Double getSleep() {
        return sleep;
    }

    public void setSleep(Double sleep) {
        this.sleep = sleep;
    }

    public Double getSocial() {
        return social;
    }

    public void setSocial(Double social) {
        this.social = social;
    }
}
