/*
 * Base bean that HeartrateDatum extends; each field is public and also has a getter and setter
 * pair. Times are kept as strings and never parsed here, so their format is whatever was assigned.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/** The fields every health record read from the API carries: its id, times, source and links. */
public class HealthDatum {
    public String id;
    public String time;
    public String modificationTime;
    public String source;
    /**
     * Boxed Booleans, so null (not given) stays distinct from false; unboxing a null one in a
     * condition throws.
     */
    public Boolean valid;
    public Boolean deletable;
    public String originId;
    /**
     * Null until links are assigned; getLinks returns the stored list itself.
     */
    public List<Link> links;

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
}
