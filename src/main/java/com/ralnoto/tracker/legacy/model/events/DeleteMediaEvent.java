/*
 * Wraps one SocialChallenge set by the constructor; the public field can replace it later.
 */
package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

public class DeleteMediaEvent {
    public SocialChallenge socialChallenge;

    public SocialChallenge getSocialChallenge() {
        return socialChallenge;
    }

    public DeleteMediaEvent(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }
}
