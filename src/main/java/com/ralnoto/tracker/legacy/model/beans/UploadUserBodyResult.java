/*
 * Result bean for an uploaded body datum, holding an id, a time string, a validity flag and links.
 * Every field stays null until something sets it.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UploadUserBodyResult {
    public String id;
    public String time;
    /**
     * Boxed, so the flag can be null as well as true or false.
     */
    public Boolean valid;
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

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
