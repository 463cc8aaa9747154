/*
 * Holds a list of Link objects and nothing else; the getter returns the stored list itself.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class LinksResult {
    public List<Link> links;

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
