/*
 * Bundles a challenge id, a list of user ids and a Throwable e from one invite attempt. The list
 * is stored as given, not copied, so later changes to it show through.
 */
package com.ralnoto.tracker.legacy.model.events;

import java.util.List;

public class InviteFriendsCompleteEvent {
    public String challengeId;
    public List<String> userIds;
    public Throwable e;

    public String getChallengeId() {
        return challengeId;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public Throwable getE() {
        return e;
    }

    public InviteFriendsCompleteEvent(String challengeId, List<String> userIds, Throwable e) {
        this.challengeId = challengeId;
        this.userIds = userIds;
        this.e = e;
    }
}
