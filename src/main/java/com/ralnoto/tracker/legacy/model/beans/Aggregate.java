package com.ralnoto.tracker.legacy.model.beans;


public class Aggregate {
    public String field;
    public String optimization;
    public String teamOperator;
    public String participantOperator;
    public String participantThreshold;
    public String teamThreshold;

    public Aggregate() {
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getOptimization() {
        return optimization;
    }

    public void setOptimization(String optimization) {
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

    public String getParticipantThreshold() {
        return participantThreshold;
    }

    public void setParticipantThreshold(String participantThreshold) {
        this.participantThreshold = participantThreshold;
    }

    public String getTeamThreshold() {
        return teamThreshold;
    }

    public void setTeamThreshold(String teamThreshold) {
        this.teamThreshold = teamThreshold;
    }

    public static class AggregateBuilder {
        private final Aggregate built = new Aggregate();

        public AggregateBuilder field(String field) {
            built.field = field;
            return this;
        }

        public AggregateBuilder optimization(String optimization) {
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

        public AggregateBuilder participantThreshold(String participantThreshold) {
            built.participantThreshold = participantThreshold;
            return this;
        }

        public AggregateBuilder teamThreshold(String teamThreshold) {
            built.teamThreshold = teamThreshold;
            return this;
        }

        public Aggregate build() {
            return built;
        }
    }
}
