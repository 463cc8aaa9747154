/*
 * Maps one bloodwork reading between the server's BloodworkDatum and an ActiveAndroid row in the
 * Bloodworks table, on top of SyncedModel. fromBloodworkDatum fills most columns through
 * DatumBuilder, then sets modificationTime and selfLink directly because the builder has no method
 * for them. The builder writes into one DBBloodwork it creates up front, so build hands back that
 * same object rather than a copy.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.rx.LinkUrl;

/**
 * One blood test reading (fasting glucose, HDL, LDL, triglycerides, total cholesterol or HbA1c)
 * at a time; a row usually holds one of the values.
 */
@Table(name = "Bloodworks")
public class DBBloodwork extends SyncedModel {

    @Column(name = "Time")
    public String time;

    @Column(name = "ModificationTime")
    public String modificationTime;

    @Column(name = "Fbg")
    public Double fbg;

    @Column(name = "Hdl")
    public Double hdl;

    @Column(name = "Ldl")
    public Double ldl;

    @Column(name = "Tgl")
    public Double tgl;

    @Column(name = "Tsc")
    public Double tsc;

    @Column(name = "A1c")
    public Double a1c;

    @Column(name = "Source")
    public String source;

    @Column(name = "Valid")
    public boolean valid;

    /**
     * Neither the builder nor fromBloodworkDatum sets deleted, so a new row starts with false.
     */
    @Column(name = "Deleted")
    public boolean deleted;

    @Column(name = "Deletable")
    public boolean deletable;

    /**
     * Starts as an empty string for rows built by hand; fromBloodworkDatum overwrites it with
     * whatever LinkUrl.findRelativeUrl returns for the self relation.
     */
    @Column(name = "SelfLink")
    public String selfLink = "";

    public DBBloodwork() {
        super();
    }

    /** A row holding the values, time, source and self link the server gave. */
    public static DBBloodwork fromBloodworkDatum(BloodworkDatum datum) {
        // valid and deletable go through Boolean.TRUE.equals, so a null from the server becomes
        // false instead of failing when unboxed into the primitive columns; the readings pass
        // through as Double, so a null reading from the datum stays null.
        DBBloodwork bloodwork = new DatumBuilder()
                .time(datum.getTime())
                .fbg(datum.getFbg())
                .hdl(datum.getHdl())
                .ldl(datum.getLdl())
                .tgl(datum.getTgl())
                .tsc(datum.getTsc())
                .a1c(datum.getA1c())
                .source(datum.getSource())
                .valid(Boolean.TRUE.equals(datum.getValid()))
                .deletable(Boolean.TRUE.equals(datum.getDeletable()))
                .build();
        bloodwork.modificationTime = datum.getModificationTime();
        bloodwork.selfLink = LinkUrl.findRelativeUrl(datum.getLinks(), "self");
        return bloodwork;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getSelfLink() {
        return selfLink;
    }

    /**
     * Each builder owns a single instance: calling build twice returns the same row, and setters
     * called after build still change it.
     */
    public static class DatumBuilder {
        private final DBBloodwork built = new DBBloodwork();

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder fbg(Double fbg) {
            built.fbg = fbg;
            return this;
        }

        public DatumBuilder hdl(Double hdl) {
            built.hdl = hdl;
            return this;
        }

        public DatumBuilder ldl(Double ldl) {
            built.ldl = ldl;
            return this;
        }

        public DatumBuilder tgl(Double tgl) {
            built.tgl = tgl;
            return this;
        }

        public DatumBuilder tsc(Double tsc) {
            built.tsc = tsc;
            return this;
        }

        public DatumBuilder a1c(Double a1c) {
            built.a1c = a1c;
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

        public DBBloodwork build() {
            return built;
        }
    }
}
