/*
 * Holds the user's body data as an ActiveAndroid row in the Bodies table, on top of SyncedModel,
 * with a Builder that fills every column except deleted. Code that marks a row deleted or changes
 * its source later goes through setDeleted and setSource on the instance.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The user's body data at one time: sex, date of birth, height and waist (metres).
 */
@Table(name = "Bodies")
public class DBBody extends SyncedModel {

    @Column(name = "Time")
    public String time;

    @Column(name = "Sex")
    public String sex;

    @Column(name = "DateOfBirth")
    public String dateOfBirth;

    /**
     * Boxed, so a body saved without a height keeps null and getHeight returns null rather than
     * zero.
     */
    @Column(name = "Height")
    public Double height;

    @Column(name = "Waist")
    public Double waist;

    @Column(name = "Source")
    public String source;

    @Column(name = "Deletable")
    public boolean deletable;

    /**
     * Starts false for every built row, because Builder has no method for it.
     */
    @Column(name = "Deleted")
    public boolean deleted;

    public DBBody() {
        super();
    }

    public String getSex() {
        return sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public Double getHeight() {
        return height;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Writes into the one instance it creates; build returns that instance, so reusing a Builder
     * after build edits the row already handed out.
     */
    public static class Builder {
        private final DBBody built = new DBBody();

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder sex(String sex) {
            built.sex = sex;
            return this;
        }

        public Builder dateOfBirth(String dateOfBirth) {
            built.dateOfBirth = dateOfBirth;
            return this;
        }

        public Builder height(Double height) {
            built.height = height;
            return this;
        }

        public Builder waist(Double waist) {
            built.waist = waist;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder deletable(boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        public DBBody build() {
            return built;
        }
    }
}
