/*
 * Reports a DbTag with an optional Throwable: the one-argument constructor leaves error null,
 * while the two-argument one stores whatever it is given.
 */
package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.db.DbTag;

public class TagUploadedEvent {
    public DbTag dbTag;
    public Throwable error;

    public DbTag getDbTag() {
        return dbTag;
    }

    public Throwable getError() {
        return error;
    }

    public TagUploadedEvent(DbTag dbTag) {
        this.dbTag = dbTag;
    }

    public TagUploadedEvent(DbTag dbTag, Throwable error) {
        this.dbTag = dbTag;
        this.error = error;
    }
}
