/*
 * Holds socialChallenge as a plain string, not a SocialChallenge object; it stays null until
 * setSocialChallenge is called.
 */
package com.ralnoto.tracker.legacy.model.events;


public class RefreshParticipantsCountGroupChallengesEvent {
    public String socialChallenge;

    public String getSocialChallenge() {
        return socialChallenge;
    }

    public void setSocialChallenge(String socialChallenge) {
        this.socialChallenge = socialChallenge;
    }
}
