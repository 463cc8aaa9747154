/*
 * Holds two strings, a db tag and an error, both null until their setters run; no constructor
 * takes them.
 */
package com.ralnoto.tracker.legacy.model.events;


public class UpdateStepsEvent {
    public String dbTag;
    public String error;

    public String getDbTag() {
        return dbTag;
    }

    public void setDbTag(String dbTag) {
        this.dbTag = dbTag;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
