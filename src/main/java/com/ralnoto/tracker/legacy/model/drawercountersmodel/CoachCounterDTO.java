package com.ralnoto.tracker.legacy.model.drawercountersmodel;

/**
 * The number the drawer shows on the coach row.
 */
public class CoachCounterDTO {

    private final int coachCounterValue;

    public CoachCounterDTO(int coachCounterValue) {
        this.coachCounterValue = coachCounterValue;
    }

    public int getCoachCounterValue() {
        return coachCounterValue;
    }
}
