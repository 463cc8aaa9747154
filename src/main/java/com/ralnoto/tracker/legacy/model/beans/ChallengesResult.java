package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ChallengesResult {
    public List<SocialChallenge> data;
    public List<Link> links;

    public ChallengesResult() {
    }

    public List<SocialChallenge> getData() {
        return data;
    }

    public void setData(List<SocialChallenge> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class Builder {
        private final ChallengesResult built = new ChallengesResult();

        public Builder data(List<SocialChallenge> data) {
            built.data = data;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public ChallengesResult build() {
            return built;
        }
    }
}
