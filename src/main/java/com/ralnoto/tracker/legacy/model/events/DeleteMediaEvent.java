package com.ralnoto.tracker.legacy.model.events;


public class DeleteMediaEvent {
    public String socialChallenge;
    public String mediaId;

    public String getSocialChallenge() {
        return socialChallenge;
    }

    public void setSocialChallenge(String socialChallenge) {
        this.socialChallenge = socialChallenge;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
