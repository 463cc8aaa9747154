package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserPostsResult {
    public List<UserPost> data;
    public List<Link> links;

    public UserPostsResult() {
    }

    public List<UserPost> getData() {
        return data;
    }

    public void setData(List<UserPost> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class Builder {
        private final UserPostsResult built = new UserPostsResult();

        public Builder data(List<UserPost> data) {
            built.data = data;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public UserPostsResult build() {
            return built;
        }
    }
}
