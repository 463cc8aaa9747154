package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class BloodworkDatum {
    public Double ldl;
    public Double fbg;
    public Double a1c;
    public Double tgl;
    public Double tsc;
    public Double hdl;
    public String id;
    public String time;
    public String modificationTime;
    public String source;
    public Boolean valid;
    public Boolean deletable;
    public com.ralnoto.tracker.legacy.model.beans.custom.Creator creator;
    public String originId;
    public List<Link> links;

    public BloodworkDatum() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    public com.ralnoto.tracker.legacy.model.beans.custom.Creator getCreator() {
        return creator;
    }

    public void setCreator(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
        this.creator = creator;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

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

        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public BloodworkDatum build() {
            return built;
        }
    }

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
