package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ChallengeTeamsResult {
    public List<ChallengeTeam> data;
    public List<Link> links;

    public List<ChallengeTeam> getData() {
        return data;
    }

    public void setData(List<ChallengeTeam> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
