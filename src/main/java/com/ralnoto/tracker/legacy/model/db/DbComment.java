/*
 * Maps one row of the Comments table, tied to its workout through the Workout column. A builder
 * fills the private fields; afterwards accessors read time and text, and setters change text and
 * the valid flag.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A comment the user wrote on a workout that is stored locally until it is posted; Valid is
 * cleared when the server refuses it.
 */
@Table(name = "Comments")
public class DbComment extends SyncedModel {

    /**
     * A model-typed column, which ActiveAndroid stores as the id of the workout row.
     */
    @Column(name = "Workout")
    private Workout workout;

    @Column(name = "Time")
    private String time;

    @Column(name = "Text")
    private String text;

    @Column(name = "Valid")
    private boolean valid;

    public DbComment() {
        super();
    }

    public String time() {
        return time;
    }

    public String text() {
        return text;
    }

    /**
     * Both setters return this, so text and state can be changed in one chain before save().
     */
    public DbComment setText(String text) {
        this.text = text;
        return this;
    }

    public DbComment setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    /**
     * Fills one new instance, and build() returns it without copying. Synced is the only inherited
     * field it sets.
     */
    public static class Builder {
        private final DbComment built = new DbComment();

        public Builder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder text(String text) {
            built.text = text;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        public Builder valid(boolean valid) {
            built.valid = valid;
            return this;
        }

        public DbComment build() {
            return built;
        }
    }
}
