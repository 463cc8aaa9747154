/*
 * Holds a challenge's values: name, description, status, start and end time, collection, photo
 * flag, participation, custom settings, sharing, subject, creator, media and links.
 * toSocialChallenge assigns them one by one into a new SocialChallenge. The creator helpers use
 * creator when it is set and subject otherwise to find the owner's self link or kind.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UpdateChallengeRequest {
    public String id;
    public String name;
    public String description;
    public SocialChallenge.Status status;
    public String startTime;
    public String endTime;
    public String collection;
    /**
     * photoChallenge is a Boolean that may be null, while userParticipant is a primitive boolean
     * that defaults to false.
     */
    public Boolean photoChallenge;
    public boolean userParticipant;
    public SocialChallenge.ChallengeCustom custom;
    public Sharing sharing;
    public Subject subject;
    public Subject creator;
    public List<Medium> media;
    public List<Link> links;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SocialChallenge.Status getStatus() {
        return status;
    }

    public void setStatus(SocialChallenge.Status status) {
        this.status = status;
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

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public Boolean getPhotoChallenge() {
        return photoChallenge;
    }

    public void setPhotoChallenge(Boolean photoChallenge) {
        this.photoChallenge = photoChallenge;
    }

    /**
     * Returns the primitive directly; by contrast, isPhotoChallenge is the null-tolerant read for
     * the Boolean flag.
     */
    public boolean getUserParticipant() {
        return userParticipant;
    }

    public void setUserParticipant(boolean userParticipant) {
        this.userParticipant = userParticipant;
    }

    public SocialChallenge.ChallengeCustom getCustom() {
        return custom;
    }

    public void setCustom(SocialChallenge.ChallengeCustom custom) {
        this.custom = custom;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Subject getCreator() {
        return creator;
    }

    public void setCreator(Subject creator) {
        this.creator = creator;
    }

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }


    public String getCreatorSelfLink() {
        // The owner is creator when it is set, otherwise subject, and the result is null when both
        // are null; for example, with creator null and subject set, the subject's self link is
        // returned.
        Subject owner = creator != null ? creator : subject;
        return owner == null ? null : com.ralnoto.tracker.legacy.rx.LinkUtils.findHref(owner.getLinks(), "self");
    }

    /**
     * Same fallback as getCreatorSelfLink: the creator's kind, else the subject's kind, else null.
     */
    public String getCreatorKind() {
        Subject owner = creator != null ? creator : subject;
        return owner == null ? null : owner.getKind();
    }

    public boolean isPhotoChallenge() {
        // Boolean.TRUE.equals treats null as false, so a missing flag never gets unboxed.
        return Boolean.TRUE.equals(photoChallenge);
    }

    /** The same challenge as a SocialChallenge, sharing this request's values. */
    public SocialChallenge toSocialChallenge() {
        SocialChallenge challenge = new SocialChallenge();
        challenge.id = id;
        challenge.name = name;
        challenge.description = description;
        challenge.status = status;
        challenge.startTime = startTime;
        challenge.endTime = endTime;
        challenge.collection = collection;
        challenge.userParticipant = userParticipant;
        challenge.custom = custom;
        challenge.sharing = sharing;
        challenge.subject = subject;
        challenge.creator = creator;
        challenge.media = media;
        challenge.links = links;
        return challenge;
    }

    /**
     * No-argument constructor for code that fills the fields afterwards, for example through the
     * setters.
     */
    public UpdateChallengeRequest() {
    }

    /**
     * Sets only name, description, links and endTime; every other reference field stays null, and
     * userParticipant stays false.
     */
    public UpdateChallengeRequest(String name, String description, List<Link> links, String endTime) {
        this.name = name;
        this.description = description;
        this.links = links;
        this.endTime = endTime;
    }
}
