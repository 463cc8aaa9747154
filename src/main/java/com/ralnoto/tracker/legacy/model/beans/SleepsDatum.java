/*
 * Holds one sleep record with timing, efficiency, validity and sync fields, its sources, links and
 * a custom Creator. Most fields have plain getters and setters.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class SleepsDatum {
    public String modificationTime;
    /**
     * An array here, so its length is fixed once assigned.
     */
    public String[] sources;
    public java.util.List<Link> links;
    /**
     * The boxed Integer, Double and Boolean fields are null when never set, so unboxing one of
     * them into a primitive throws NullPointerException.
     */
    public Integer asleep;
    public Integer awoken;
    /**
     * Double, unlike the Integer timing fields around it.
     */
    public Double efficiency;
    public Integer bed;
    public String originId;
    public Boolean valid;
    public Boolean synced;
    public String source;
    public String time;
    public String id;
    /**
     * Referenced by its full package name rather than through an import.
     */
    public com.ralnoto.tracker.legacy.model.beans.custom.Creator creator;

    /**
     * Returns the array itself, not a copy, so changes made through it show in this object.
     */
    public String[] getSources() {
        return sources;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }

    public Integer getAsleep() {
        return asleep;
    }

    public void setAsleep(Integer asleep) {
        this.asleep = asleep;
    }

    public Integer getAwoken() {
        return awoken;
    }

    public void setAwoken(Integer awoken) {
        this.awoken = awoken;
    }

    public Double getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(Double efficiency) {
        this.efficiency = efficiency;
    }

    public Integer getBed() {
        return bed;
    }

    public void setBed(Integer bed) {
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

    public com.ralnoto.tracker.legacy.model.beans.custom.Creator getCreator() {
        return creator;
    }

    public void setCreator(com.ralnoto.tracker.legacy.model.beans.custom.Creator creator) {
        this.creator = creator;
    }

    /**
     * links and modificationTime have getters but no setters, so they are filled through their
     * public fields.
     */
    public java.util.List<Link> getLinks() {
        return links;
    }

    public String getModificationTime() {
        return modificationTime;
    }
}
