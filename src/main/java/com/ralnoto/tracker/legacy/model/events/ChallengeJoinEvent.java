/*
 * Holds the SocialChallenge for a join, supplied either through the constructor or through the
 * public field.
 */
package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

public class ChallengeJoinEvent {
    public SocialChallenge socialChallenge;

    public SocialChallenge getSocialChallenge() {
        return socialChallenge;
    }

    /**
     * Leaves socialChallenge null, so receivers must handle that case.
     */
    public ChallengeJoinEvent() {
    }

    public ChallengeJoinEvent(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }
}
