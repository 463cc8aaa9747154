/*
 * Holds a target string and a success flag, both set through setters; success is a boxed Boolean,
 * so it stays null until set.
 */
package com.ralnoto.tracker.legacy.model.events;


public class LatestArticlesSeenEvent {
    public String target;
    public Boolean success;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
