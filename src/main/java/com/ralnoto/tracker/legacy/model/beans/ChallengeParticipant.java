/*
 * A participant's record in a challenge: id, time and joinTime strings, a subject, an object, a
 * team, a rank, a list of values, custom data and links. Public fields sit behind plain getters
 * and setters. The nested Builder fills a single instance and build() returns it uncopied, so
 * builder calls after build() still change it. ChallengeParticipantCustom wraps only a Custom, for
 * sending that part alone.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ChallengeParticipant {
    public String id;
    public String time;
    public String joinTime;
    public Subject subject;
    /**
     * Written fully qualified to show it is this package's Object bean and not java.lang.Object.
     * Inside this package the simple name Object already resolves to the bean, so the two are easy
     * to confuse.
     */
    public com.ralnoto.tracker.legacy.model.beans.Object object;
    public Team team;
    /**
     * Boxed Integer, so a participant without a rank stays null instead of 0.
     */
    public Integer rank;
    /**
     * Stored by reference: setValues and the builder keep the caller's list, so later changes to
     * it show through here.
     */
    public List<Double> values;
    public Custom custom;
    public List<Link> links;

    public ChallengeParticipant() {
    }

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

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public com.ralnoto.tracker.legacy.model.beans.Object getObject() {
        return object;
    }

    public void setObject(com.ralnoto.tracker.legacy.model.beans.Object object) {
        this.object = object;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Each method writes directly into the one instance created with the builder and returns the
     * builder for chaining. There are no required fields and no checks, so build() may return an
     * object with any field still null.
     */
    public static class Builder {
        private final ChallengeParticipant built = new ChallengeParticipant();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder joinTime(String joinTime) {
            built.joinTime = joinTime;
            return this;
        }

        public Builder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public Builder object(com.ralnoto.tracker.legacy.model.beans.Object object) {
            built.object = object;
            return this;
        }

        public Builder team(Team team) {
            built.team = team;
            return this;
        }

        public Builder rank(Integer rank) {
            built.rank = rank;
            return this;
        }

        public Builder values(List<Double> values) {
            built.values = values;
            return this;
        }

        public Builder custom(Custom custom) {
            built.custom = custom;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public ChallengeParticipant build() {
            return built;
        }
    }


    /** The body of a PATCH that changes only the custom part of a participation. */
    public static class ChallengeParticipantCustom {
        public Custom custom;

        /**
         * The no-argument form leaves custom null, so the body then carries no custom data.
         */
        public ChallengeParticipantCustom() {
        }

        /**
         * Keeps the given Custom as it is, with no copy and no null check.
         */
        public ChallengeParticipantCustom(Custom custom) {
            this.custom = custom;
        }

        public Custom getCustom() {
            return custom;
        }
    }
}
