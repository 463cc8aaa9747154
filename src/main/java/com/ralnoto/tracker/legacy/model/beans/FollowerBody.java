/*
 * A follow relation: its id, time, a status string, links, and three Subject references for the
 * subject, the leader and the follower. The Status enum gives lowercase strings for the status
 * field. FollowerBodyBuilder fills only subject and status.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class FollowerBody {
    public String id;
    public String time;
    public String status;
    public List<Link> links;
    public Subject subject;
    public Subject leader;
    public Subject follower;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Subject getLeader() {
        return leader;
    }

    public void setLeader(Subject leader) {
        this.leader = leader;
    }

    public Subject getFollower() {
        return follower;
    }

    public void setFollower(Subject follower) {
        this.follower = follower;
    }

    public enum Status {
        PENDING("pending"),
        ACCEPTED("accepted"),
        REJECTED("rejected");

        private final String status;

        Status(String status) {
            this.status = status;
        }

        /**
         * Returns the lowercase string, for example "pending" for PENDING; store and compare this,
         * not the constant name.
         */
        public String getStatus() {
            return status;
        }
    }

    public static class FollowerBodyBuilder {
        /**
         * One instance per builder: build() returns this same object every time, so setter calls
         * after build() also change any FollowerBody already returned.
         */
        private final FollowerBody built = new FollowerBody();

        public FollowerBodyBuilder setSubject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public FollowerBodyBuilder setStatus(String status) {
            built.status = status;
            return this;
        }

        public FollowerBody build() {
            return built;
        }
    }
}
