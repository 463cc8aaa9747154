package com.ralnoto.tracker.legacy.model.beans;

import java.util.ArrayList;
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


    public void addData(List<UserProfileResult> items) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (items != null) {
            data.addAll(items);
        }
    }

    /** A result holding no profiles. */
    public static UserProfilesResult empty() {
        UserProfilesResult result = new UserProfilesResult();
        result.setData(new ArrayList<>());
        return result;
    }
}
