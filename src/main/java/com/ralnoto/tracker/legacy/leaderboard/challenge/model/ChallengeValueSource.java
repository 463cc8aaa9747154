package com.ralnoto.tracker.legacy.leaderboard.challenge.model;

/**
 * The value a challenge is measured by: the field it is read from (in the given collection), the threshold
 * value picked (-1 for none) and its unit.
 */
public class ChallengeValueSource {

    private final String name;
    private final int value;
    private final String unit;

    public ChallengeValueSource(String collection, String name, int value, String unit) {
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    /**
     * The field the value is read from.
     */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
