package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UpdateChallengeRequest {
    public List<Link> links;
    public String id;
    public String status;
    public Subject subject;
    public String userParticipant;
    public String photoChallenge;
    public List<Medium> media;
    public String startTime;
    public String endTime;
    public Sharing sharing;
    public String creatorSelfLink;
    public String creatorKind;

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public String getUserParticipant() {
        return userParticipant;
    }

    public void setUserParticipant(String userParticipant) {
        this.userParticipant = userParticipant;
    }

    public String getPhotoChallenge() {
        return photoChallenge;
    }

    public void setPhotoChallenge(String photoChallenge) {
        this.photoChallenge = photoChallenge;
    }

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getCreatorSelfLink() {
        return creatorSelfLink;
    }

    public void setCreatorSelfLink(String creatorSelfLink) {
        this.creatorSelfLink = creatorSelfLink;
    }

    public String getCreatorKind() {
        return creatorKind;
    }

    public void setCreatorKind(String creatorKind) {
        this.creatorKind = creatorKind;
    }
}
