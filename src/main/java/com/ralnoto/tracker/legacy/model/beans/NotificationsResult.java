package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class NotificationsResult {
    public List<NotificationDatum> data;
    public List<Link> links;

    public List<NotificationDatum> getData() {
        return data;
    }

    public void setData(List<NotificationDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
