/*
 * Plain holder for a completed-goals count plus links. The count is a nullable Integer, so callers
 * must check it before unboxing.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CompletedGoalsCount {
    public Integer count;
    public List<Link> links;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
