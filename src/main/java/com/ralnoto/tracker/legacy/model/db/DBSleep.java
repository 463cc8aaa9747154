/*
 * Holds one night's sleep as an ActiveAndroid row in the Sleeps table, on top of SyncedModel.
 * Builder fills almost every column, including the synced flag, while modificationTime has no
 * builder method; getters expose the time and the durations, and setValid flips validity on a
 * stored row.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A night's sleep kept on the device: start time, seconds in bed and asleep, times awoken, and the
 * server's id and self link once it is uploaded.
 */
@Table(name = "Sleeps")
public class DBSleep extends SyncedModel {

    @Column(name = "FenveriaId")
    public String fenveriaId;

    @Column(name = "Time")
    public String time;

    @Column(name = "EndTime")
    public String endTime;

    @Column(name = "ModificationTime")
    public String modificationTime;

    /**
     * bed, asleep and awoken are boxed Integers, so their getters can return null and callers that
     * unbox them into int must check first.
     */
    @Column(name = "Bed")
    public Integer bed;

    @Column(name = "Asleep")
    public Integer asleep;

    @Column(name = "Awoken")
    public Integer awoken;

    /**
     * Stored as given; nothing here computes it from bed and asleep.
     */
    @Column(name = "Efficiency")
    public Double efficiency;

    @Column(name = "Valid")
    public boolean valid;

    /**
     * Starts as an empty string, so a row whose Builder never calls self holds "" rather than
     * null.
     */
    @Column(name = "Self")
    public String self = "";

    @Column(name = "OriginId")
    public String originId;

    @Column(name = "Deletable")
    public boolean deletable;

    /**
     * source holds a single string and sources a separate one; Builder sets each on its own and
     * nothing here keeps them in step.
     */
    @Column(name = "Source")
    public String source;

    @Column(name = "Sources")
    public String sources;

    public DBSleep() {
        super();
    }

    public String getTime() {
        return time;
    }

    public Integer getBed() {
        return bed;
    }

    public Integer getAsleep() {
        return asleep;
    }

    public Integer getAwoken() {
        return awoken;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public static class Builder {
        private final DBSleep built = new DBSleep();

        public Builder fenveriaId(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public Builder bed(Integer bed) {
            built.bed = bed;
            return this;
        }

        public Builder asleep(Integer asleep) {
            built.asleep = asleep;
            return this;
        }

        public Builder awoken(Integer awoken) {
            built.awoken = awoken;
            return this;
        }

        public Builder efficiency(Double efficiency) {
            built.efficiency = efficiency;
            return this;
        }

        public Builder valid(boolean valid) {
            built.valid = valid;
            return this;
        }

        /**
         * Writes the synced field inherited from SyncedModel; left untouched when not called.
         */
        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        public Builder self(String self) {
            built.self = self;
            return this;
        }

        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public Builder deletable(boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder sources(String sources) {
            built.sources = sources;
            return this;
        }

        /**
         * Hands back the builder's one instance, so a Builder must not be reused for a second
         * sleep.
         */
        public DBSleep build() {
            return built;
        }
    }
}
