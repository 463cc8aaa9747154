/*
 * Wraps one SocialChallenge given to the constructor; the field is public, so it can be replaced
 * later.
 */
package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

public class ChallengeCreatedEvent {
    public SocialChallenge socialChallenge;

    public SocialChallenge getSocialChallenge() {
        return socialChallenge;
    }

    public ChallengeCreatedEvent(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }
}
