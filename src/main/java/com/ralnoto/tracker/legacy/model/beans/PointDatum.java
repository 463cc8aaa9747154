/*
 * Holds one points entry: the earned, spent and points amounts, timing, validity, the object it
 * refers to and links. earned and spent have getters only, so they are set through the public
 * fields.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class PointDatum {
    /**
     * All amounts are boxed Doubles and may be null, and unboxing a null throws
     * NullPointerException.
     */
    public Double earned;
    public Double spent;
    public String id;
    public String time;
    public String modificationTime;
    public Boolean valid;
    public Double points;
    /**
     * Written fully qualified so it plainly means this package's Object reference bean, not
     * java.lang.Object.
     */
    public com.ralnoto.tracker.legacy.model.beans.Object object;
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

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Double getPoints() {
        return points;
    }

    public void setPoints(Double points) {
        this.points = points;
    }

    public com.ralnoto.tracker.legacy.model.beans.Object getObject() {
        return object;
    }

    public void setObject(com.ralnoto.tracker.legacy.model.beans.Object object) {
        this.object = object;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Double getEarned() {
        return earned;
    }

    public Double getSpent() {
        return spent;
    }
}
