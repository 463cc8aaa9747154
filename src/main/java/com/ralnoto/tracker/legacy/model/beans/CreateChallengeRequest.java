/*
 * Request body for creating a challenge, assembled by the no-arg constructor plus setters, by the
 * all-fields constructor, or incrementally with addAggregate. The Collection enum supplies
 * lower-case strings such as moves, while the collection field itself stays a plain String.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.ArrayList;
import java.util.List;

public class CreateChallengeRequest {
    public String name;
    public String description;
    public String time;
    public String startTime;
    public String endTime;
    public String collection;
    public Boolean hasTeams;
    /**
     * Typed as the ChallengeCustom type nested in SocialChallenge, so both share one shape.
     */
    public SocialChallenge.ChallengeCustom custom;
    public Sharing sharing;
    /**
     * Starts as null; addAggregate creates the list on first use.
     */
    public List<Aggregate> aggregates;
    /**
     * Starts as an empty list with the no-arg constructor, but the full constructor assigns
     * whatever it is passed, null included.
     */
    public List<Condition> conditions = new ArrayList<>();
    public List<ChallengeParameter> parameters;

    public CreateChallengeRequest() {
    }

    /**
     * Stores each argument as given. Lists are kept by reference, so later changes to them show up
     * here.
     */
    public CreateChallengeRequest(String name, String description, String time, String startTime, String endTime, String collection, Boolean hasTeams, SocialChallenge.ChallengeCustom custom, Sharing sharing, List<Aggregate> aggregates, List<Condition> conditions, List<ChallengeParameter> parameters) {
        this.name = name;
        this.description = description;
        this.time = time;
        this.startTime = startTime;
        this.endTime = endTime;
        this.collection = collection;
        this.hasTeams = hasTeams;
        this.custom = custom;
        this.sharing = sharing;
        this.aggregates = aggregates;
        this.conditions = conditions;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public void setHasTeams(Boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public SocialChallenge.ChallengeCustom getCustom() {
        return custom;
    }

    public void setCustom(SocialChallenge.ChallengeCustom custom) {
        this.custom = custom;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public List<Aggregate> getAggregates() {
        return aggregates;
    }

    public void setAggregates(List<Aggregate> aggregates) {
        this.aggregates = aggregates;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public List<ChallengeParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<ChallengeParameter> parameters) {
        this.parameters = parameters;
    }


    /**
     * On a fresh request aggregates is null, so the first call creates a one-element list. Later
     * calls append to the current list, which may be one the caller passed in. An unmodifiable
     * list passed through setAggregates makes add throw UnsupportedOperationException.
     */
    public void addAggregate(Aggregate aggregate) {
        if (aggregates == null) {
            aggregates = new ArrayList<>();
        }
        aggregates.add(aggregate);
    }

    /** What a challenge counts. */
    public enum Collection {
        /**
         * Each constant carries its lower-case wire string; for example, SUMMARIES yields
         * summaries from getType.
         */
        MOVES("moves"), SUMMARIES("summaries"), MEDIA("media"), MESSAGES("messages");

        private final String type;

        Collection(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
