/*
 * Describes one aggregation: a field name, participant and team operators with optional
 * thresholds, and nested Optimization and Score objects. A builder fills one instance field by
 * field.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Aggregate {
    public String field;
    public Optimization optimization;
    /**
     * Both operators are plain strings, so any value passes through without being checked against
     * a fixed set.
     */
    public String teamOperator;
    public String participantOperator;
    /**
     * The thresholds are boxed and may be null. The parcel wrapper keeps null by writing a
     * presence flag.
     */
    public Double participantThreshold;
    public Double teamThreshold;
    public Score score;

    public Aggregate() {
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Optimization getOptimization() {
        return optimization;
    }

    public void setOptimization(Optimization optimization) {
        this.optimization = optimization;
    }

    public String getTeamOperator() {
        return teamOperator;
    }

    public void setTeamOperator(String teamOperator) {
        this.teamOperator = teamOperator;
    }

    public String getParticipantOperator() {
        return participantOperator;
    }

    public void setParticipantOperator(String participantOperator) {
        this.participantOperator = participantOperator;
    }

    public Double getParticipantThreshold() {
        return participantThreshold;
    }

    public void setParticipantThreshold(Double participantThreshold) {
        this.participantThreshold = participantThreshold;
    }

    public Double getTeamThreshold() {
        return teamThreshold;
    }

    public void setTeamThreshold(Double teamThreshold) {
        this.teamThreshold = teamThreshold;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    /**
     * The builder wraps a single Aggregate, and build returns that same object each time. Calling
     * a setter after build therefore changes the instance that was already returned.
     */
    public static class AggregateBuilder {
        private final Aggregate built = new Aggregate();

        public AggregateBuilder field(String field) {
            built.field = field;
            return this;
        }

        public AggregateBuilder optimization(Optimization optimization) {
            built.optimization = optimization;
            return this;
        }

        public AggregateBuilder teamOperator(String teamOperator) {
            built.teamOperator = teamOperator;
            return this;
        }

        public AggregateBuilder participantOperator(String participantOperator) {
            built.participantOperator = participantOperator;
            return this;
        }

        public AggregateBuilder participantThreshold(Double participantThreshold) {
            built.participantThreshold = participantThreshold;
            return this;
        }

        public AggregateBuilder teamThreshold(Double teamThreshold) {
            built.teamThreshold = teamThreshold;
            return this;
        }

        public AggregateBuilder score(Score score) {
            built.score = score;
            return this;
        }

        public Aggregate build() {
            return built;
        }
    }
}
