package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class FollowerBody {
    public String id;
    public List<Link> links;
    public Subject subject;
    public Subject leader;
    public Subject follower;
    public String status;
    public String time;

    public FollowerBody() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static class FollowerBodyBuilder {
        private final FollowerBody built = new FollowerBody();

        public FollowerBodyBuilder id(String id) {
            built.id = id;
            return this;
        }

        public FollowerBodyBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public FollowerBodyBuilder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public FollowerBodyBuilder leader(Subject leader) {
            built.leader = leader;
            return this;
        }

        public FollowerBodyBuilder follower(Subject follower) {
            built.follower = follower;
            return this;
        }

        public FollowerBodyBuilder status(String status) {
            built.status = status;
            return this;
        }

        public FollowerBodyBuilder time(String time) {
            built.time = time;
            return this;
        }

        public FollowerBody build() {
            return built;
        }
    }

    public enum Status {
        PENDING("pending"),
        ACCEPTED("accepted"),
        REJECTED("rejected");

        private final String status;

        Status(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
