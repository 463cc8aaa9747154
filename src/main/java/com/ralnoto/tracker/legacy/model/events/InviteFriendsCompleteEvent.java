package com.ralnoto.tracker.legacy.model.events;


public class InviteFriendsCompleteEvent {
    public String e;
    public String challengeId;
    public String userIds;

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
