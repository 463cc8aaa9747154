package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserProfilesResult {
    public List<UserProfileResult> data;
    public List<Link> links;

    public List<UserProfileResult> getData() {
        return data;
    }

    public void setData(List<UserProfileResult> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
