/*
 * Describes one relation between two subjects, a follower and a leader, together with its status
 * string and links. Each field has a plain getter and setter and stays null until set.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class RelationResult {
    public Subject follower;
    public List<Link> links;
    public Subject leader;
    public String status;

    public Subject getFollower() {
        return follower;
    }

    public void setFollower(Subject follower) {
        this.follower = follower;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Subject getLeader() {
        return leader;
    }

    public void setLeader(Subject leader) {
        this.leader = leader;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
