/*
 * A body-mass index row of the BMIs table, its public fields mapped to columns by ActiveAndroid's
 * annotations; DatumBuilder fills the fields of a fresh instance and returns it.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A body-mass index value with the time it was measured.
 */
@Table(name = "BMIs")
public class DBBMI extends SyncedModel {

    @Column(name = "Time")
    public String time;

    @Column(name = "Bmi")
    public Double bmi;

    @Column(name = "ModificationTime")
    public String modificationTime;

    @Column(name = "ExpirationTime")
    public String expirationTime;

    /**
     * A primitive, so it is false until set; a row built without valid(true) is stored as not
     * valid.
     */
    @Column(name = "Valid")
    public boolean valid;

    public DBBMI() {
        super();
    }

    /**
     * build returns the instance the setters wrote to, not a copy, and the row is not stored until
     * it is saved.
     */
    public static class DatumBuilder {
        private final DBBMI built = new DBBMI();

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder bmi(Double bmi) {
            built.bmi = bmi;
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

        public DatumBuilder valid(boolean valid) {
            built.valid = valid;
            return this;
        }

        public DBBMI build() {
            return built;
        }
    }
}
