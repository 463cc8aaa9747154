/*
 * A blood work result as a HealthDatum, holding six lab values (ldl, fbg, a1c, tgl, tsc, hdl) and
 * a creator. The lab values have getters but no setters, so they are filled through the public
 * fields or the nested DatumBuilder. The builder also fills the inherited id, time,
 * modificationTime, source, valid, deletable, originId and links.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class BloodworkDatum extends HealthDatum {
    /**
     * Boxed Doubles, so a value that was not measured stays null instead of reading as 0.
     */
    public Double ldl;
    public Double fbg;
    public Double a1c;
    public Double tgl;
    public Double tsc;
    public Double hdl;
    public com.ralnoto.tracker.legacy.model.beans.custom.Creator creator;

    public BloodworkDatum() {
    }

    public com.ralnoto.tracker.legacy.model.beans.custom.Creator getCreator() {
        return creator;
    }

    public void setCreator(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
        this.creator = creator;
    }

    /**
     * Wraps one instance made when the builder is created, and each method writes straight into
     * it. build() hands back that same object without copying or checking, so reusing a builder
     * after build() changes the object already returned.
     */
    public static class DatumBuilder {
        private final BloodworkDatum built = new BloodworkDatum();

        public DatumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public DatumBuilder source(String source) {
            built.source = source;
            return this;
        }

        public DatumBuilder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public DatumBuilder deletable(Boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        public DatumBuilder creator(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
            built.creator = creator;
            return this;
        }

        public DatumBuilder originId(String originId) {
            built.originId = originId;
            return this;
        }

        /**
         * Stores the caller's list reference, so later changes to that list show through in the
         * built datum.
         */
        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public BloodworkDatum build() {
            return built;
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
    }

    /**
     * These getters have no matching setters, so callers can only read the lab values through the
     * accessor API.
     */
    public Double getLdl() {
        return ldl;
    }

    public Double getFbg() {
        return fbg;
    }

    public Double getA1c() {
        return a1c;
    }

    public Double getTgl() {
        return tgl;
    }

    public Double getTsc() {
        return tsc;
    }

    public Double getHdl() {
        return hdl;
    }
}
