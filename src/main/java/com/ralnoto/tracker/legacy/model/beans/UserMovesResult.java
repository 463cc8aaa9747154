package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserMovesResult {
    public List<UserMove> data;
    public List<Link> links;

    public UserMovesResult() {
    }

    public List<UserMove> getData() {
        return data;
    }

    public void setData(List<UserMove> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class UserMovesResultBuilder {
        private final UserMovesResult built = new UserMovesResult();

        public UserMovesResultBuilder data(List<UserMove> data) {
            built.data = data;
            return this;
        }

        public UserMovesResultBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public UserMovesResult build() {
            return built;
        }
    }
}
