/*
 * Maps one row of the Weights table through ActiveAndroid. Its columns are public and read and
 * written directly, and a chained builder fills a fresh row field by field. Time works as the
 * natural key: the table keeps at most one entry per time string, and saving a second entry with
 * the same time replaces the earlier row instead of failing.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A weight entry (mass and optional fat mass, kg) at a time; valid is false once the user has
 * removed it.
 */
@Table(name = "Weights")
public class DBWeight extends SyncedModel {

    /**
     * Unique with REPLACE on conflict, so saving an entry whose time matches a stored row deletes
     * that row and inserts this one. Nothing from the old row is kept.
     */
    @Column(name = "Time", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String time;

    @Column(name = "ModificationTime")
    public String modificationTime;

    @Column(name = "ExpirationTime")
    public String expirationTime;

    @Column(name = "Mass")
    public Double mass;

    @Column(name = "FatMass")
    public Double fatMass;

    @Column(name = "Source")
    public String source;

    @Column(name = "Valid")
    public boolean valid;

    @Column(name = "Deletable")
    public boolean deletable;

    @Column(name = "SelfLink")
    public String selfLink = "";

    public DBWeight() {
        super();
    }

    /**
     * Returns this so the flag can be changed inline before a save.
     */
    public DBWeight setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    /**
     * Wraps one new row, and build() hands out that same instance every time, so setters called
     * after build still change it. Synced is not offered here and stays at its default false.
     */
    public static class DatumBuilder {
        private final DBWeight built = new DBWeight();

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

        public DatumBuilder mass(Double mass) {
            built.mass = mass;
            return this;
        }

        public DatumBuilder fatMass(Double fatMass) {
            built.fatMass = fatMass;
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

        public DatumBuilder self(String self) {
            built.selfLink = self;
            return this;
        }

        public DBWeight build() {
            return built;
        }
    }
}
