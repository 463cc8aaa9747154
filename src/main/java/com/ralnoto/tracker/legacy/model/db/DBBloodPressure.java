/*
 * ActiveAndroid maps the public fields to BloodPressures columns, and the synced flag is inherited
 * from SyncedModel. DatumBuilder fills a fresh instance, the synced flag included, and setValid
 * changes validity on an existing one.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A blood pressure reading (systolic and diastolic, mmHg) at a time; valid is false once the user
 * has removed it.
 */
@Table(name = "BloodPressures")
public class DBBloodPressure extends SyncedModel {

    @Column(name = "Time")
    public String time;

    @Column(name = "ModificationTime")
    public String modificationTime;

    @Column(name = "Systolic")
    public Double systolic;

    @Column(name = "Diastolic")
    public Double diastolic;

    @Column(name = "Source")
    public String source;

    /**
     * Valid and deletable are primitives, so both are false unless set.
     */
    @Column(name = "Valid")
    public boolean valid;

    @Column(name = "Deletable")
    public boolean deletable;

    @Column(name = "FenveriaId")
    public String fenveriaId;

    /**
     * Starts as an empty string, not null; calling self(null) in the builder replaces it with
     * null.
     */
    @Column(name = "SelfLink")
    public String selfLink = "";

    public DBBloodPressure() {
        super();
    }

    /**
     * Changes only the field; the stored row keeps the old value until the row is saved again.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public static class DatumBuilder {
        private final DBBloodPressure built = new DBBloodPressure();

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        /**
         * Takes a primitive, so the builder cannot set null here; a reading never given a value
         * keeps a null Double.
         */
        public DatumBuilder systolic(double systolic) {
            built.systolic = systolic;
            return this;
        }

        public DatumBuilder diastolic(double diastolic) {
            built.diastolic = diastolic;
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
         * The one place in this file that writes synced, a field inherited from SyncedModel.
         */
        public DatumBuilder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        public DatumBuilder fenveriaId(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }

        public DatumBuilder self(String self) {
            built.selfLink = self;
            return this;
        }

        /**
         * Returns the instance the setters wrote to, not a copy.
         */
        public DBBloodPressure build() {
            return built;
        }
    }
}
