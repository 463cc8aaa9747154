package com.ralnoto.tracker.legacy.model.beans;


public class SleepsDatum {
    public String sources;
    public String asleep;
    public String awoken;
    public String efficiency;
    public String bed;
    public String originId;
    public Boolean valid;
    public Boolean synced;
    public String source;
    public String time;
    public String id;
    public String creator;

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public String getAsleep() {
        return asleep;
    }

    public void setAsleep(String asleep) {
        this.asleep = asleep;
    }

    public String getAwoken() {
        return awoken;
    }

    public void setAwoken(String awoken) {
        this.awoken = awoken;
    }

    public String getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(String efficiency) {
        this.efficiency = efficiency;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Boolean getSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
