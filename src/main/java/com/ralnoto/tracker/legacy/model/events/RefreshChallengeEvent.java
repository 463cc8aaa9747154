/*
 * Wraps the SocialChallenge passed to the constructor and exposes it through both the getter and
 * the public field.
 */
package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

public class RefreshChallengeEvent {
    public SocialChallenge socialChallenge;

    public SocialChallenge getSocialChallenge() {
        return socialChallenge;
    }

    public RefreshChallengeEvent(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }
}
