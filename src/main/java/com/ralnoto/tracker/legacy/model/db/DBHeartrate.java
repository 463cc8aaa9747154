/*
 * Holds one heart rate entry as an ActiveAndroid row in the Heartrates table, on top of
 * SyncedModel. Rows are filled through DatumBuilder, which can also set the synced flag inherited
 * from SyncedModel and the self link; setValid later flips valid on a stored row.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A resting (and maximum) heart rate entry over a time span; valid is false once the user has
 * removed it.
 */
@Table(name = "Heartrates")
public class DBHeartrate extends SyncedModel {

    @Column(name = "Time")
    public String time;

    @Column(name = "EndTime")
    public String endTime;

    @Column(name = "ModificationTime")
    public String modificationTime;

    @Column(name = "ExpirationTime")
    public String expirationTime;

    @Column(name = "Resting")
    public Double resting;

    @Column(name = "Maximum")
    public Double maximum;

    @Column(name = "Source")
    public String source;

    @Column(name = "Valid")
    public boolean valid;

    @Column(name = "Deletable")
    public boolean deletable;

    /**
     * Stays an empty string unless DatumBuilder.self sets it, so a row built without a link does
     * not hold null here.
     */
    @Column(name = "SelfLink")
    public String selfLink = "";

    public DBHeartrate() {
        super();
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public static class DatumBuilder {
        private final DBHeartrate built = new DBHeartrate();

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public DatumBuilder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        /**
         * Takes a primitive double, so passing a null Double here fails with a
         * NullPointerException on unboxing, while maximum accepts null.
         */
        public DatumBuilder resting(double resting) {
            built.resting = resting;
            return this;
        }

        public DatumBuilder maximum(Double maximum) {
            built.maximum = maximum;
            return this;
        }

        public DatumBuilder source(String source) {
            built.source = source;
            return this;
        }

        public DatumBuilder valid(boolean valid) {
            built.valid = valid;
            return this;
        }

        public DatumBuilder deletable(boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        /**
         * Writes the synced field inherited from SyncedModel; a builder that never calls it leaves
         * whatever value SyncedModel gives.
         */
        public DatumBuilder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        public DatumBuilder self(String self) {
            built.selfLink = self;
            return this;
        }

        public DBHeartrate build() {
            return built;
        }
    }
}
