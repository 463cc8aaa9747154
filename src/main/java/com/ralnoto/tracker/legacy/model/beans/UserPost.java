/*
 * Carries one post's subject, id, kind, time, object, parent, links and chart holder. time stays a
 * string with no parsing here. The fields are public, and the Parcelable wrapper reads and writes
 * them directly rather than through the accessors.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserPost {
    /**
     * Has a getter but no setter, so outside the parcel wrapper it is set only through the public
     * field.
     */
    public Subject subject;
    public String id;
    public String kind;
    public String time;
    public com.ralnoto.tracker.legacy.model.beans.coach.PostObject object;
    public Subject parent;
    /**
     * May be null; the parcel wrapper keeps null apart from an empty list.
     */
    public List<Link> links;
    public com.ralnoto.tracker.legacy.holders.ChartData chartHolder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public com.ralnoto.tracker.legacy.model.beans.coach.PostObject getObject() {
        return object;
    }

    public void setObject(com.ralnoto.tracker.legacy.model.beans.coach.PostObject object) {
        this.object = object;
    }

    public Subject getParent() {
        return parent;
    }

    public void setParent(Subject parent) {
        this.parent = parent;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public com.ralnoto.tracker.legacy.holders.ChartData getChartHolder() {
        return chartHolder;
    }

    public void setChartHolder(com.ralnoto.tracker.legacy.holders.ChartData chartHolder) {
        this.chartHolder = chartHolder;
    }

    public Subject getSubject() {
        return subject;
    }
}
