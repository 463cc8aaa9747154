package com.ralnoto.tracker.legacy.model.drawercountersmodel;

/**
 * The number the drawer shows on the social row.
 */
public class SocialCounterDTO {

    private final int socialCounterValue;

    public SocialCounterDTO(int socialCounterValue) {
        this.socialCounterValue = socialCounterValue;
    }

    public int getSocialCounterValue() {
        return socialCounterValue;
    }
}
