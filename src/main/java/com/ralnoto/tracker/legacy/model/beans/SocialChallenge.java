/*
 * Holds one social challenge as decoded from the server. It has public mutable fields for
 * identity, timing strings, lists of links, media, conditions and parameters, a nested
 * custom-settings block, and the owner subjects. Accessors and a fluent Builder both write to the
 * same public fields, and the parcel wrappers read and write those fields directly. Derived
 * helpers answer who created the challenge, whether it collects media or messages, and whether a
 * jury picks the best photo. EndDateNameComparator sorts challenges by parsed end time, then by
 * name.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SocialChallenge {
    public String showTime;
    public String id;
    public String name;
    public String description;
    public String kind;
    public List<Link> links;
    public List<Medium> media;
    /**
     * Null when no status was set; the parcel wrapper stores it by constant name.
     */
    public Status status;
    public String startTime;
    public String endTime;
    public String time;
    public String collection;
    public List<Aggregate> aggregates;
    public List<Condition> conditions;
    public List<ChallengeParameter> parameters;
    /**
     * An optional settings block that is null when absent; isBestPhotoByJury checks for that
     * before reading it.
     */
    public SocialChallenge.ChallengeCustom custom;
    /**
     * Boxed so that an unknown count stays null instead of reading as zero; the parcel wrapper
     * keeps that null.
     */
    public Integer participantCount;
    public Sharing sharing;
    public Subject subject;
    public Subject creator;
    /**
     * Primitive, unlike hasTeams and valid, so it cannot be unknown and defaults to false.
     */
    public boolean userParticipant;
    public String expirationTime;
    public String modificationTime;
    public Integer teamCount;
    public Boolean hasTeams;
    public Boolean valid;

    public SocialChallenge() {
    }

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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public List<Aggregate> getAggregates() {
        return aggregates;
    }

    public void setAggregates(List<Aggregate> aggregates) {
        this.aggregates = aggregates;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public List<ChallengeParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<ChallengeParameter> parameters) {
        this.parameters = parameters;
    }

    public SocialChallenge.ChallengeCustom getCustom() {
        return custom;
    }

    public void setCustom(SocialChallenge.ChallengeCustom custom) {
        this.custom = custom;
    }

    public Integer getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(Integer participantCount) {
        this.participantCount = participantCount;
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

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public Integer getTeamCount() {
        return teamCount;
    }

    public void setUserParticipant(boolean userParticipant) {
        this.userParticipant = userParticipant;
    }

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public void setHasTeams(Boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /**
     * Fills a single SocialChallenge created along with the builder, and build returns that same
     * object. Setter calls made after build therefore still change it, and a second build returns
     * the identical instance. showTime, aggregates, parameters and userParticipant have no builder
     * method and stay at their defaults.
     */
    public static class Builder {
        private final SocialChallenge built = new SocialChallenge();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder description(String description) {
            built.description = description;
            return this;
        }

        public Builder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Builder media(List<Medium> media) {
            built.media = media;
            return this;
        }

        public Builder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public Builder teamCount(Integer teamCount) {
            built.teamCount = teamCount;
            return this;
        }

        public Builder status(Status status) {
            built.status = status;
            return this;
        }

        public Builder startTime(String startTime) {
            built.startTime = startTime;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder collection(String collection) {
            built.collection = collection;
            return this;
        }

        public Builder conditions(List<Condition> conditions) {
            built.conditions = conditions;
            return this;
        }

        public Builder custom(SocialChallenge.ChallengeCustom custom) {
            built.custom = custom;
            return this;
        }

        public Builder participantCount(Integer participantCount) {
            built.participantCount = participantCount;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public Builder creator(Subject creator) {
            built.creator = creator;
            return this;
        }

        public Builder hasTeams(Boolean hasTeams) {
            built.hasTeams = hasTeams;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public SocialChallenge build() {
            return built;
        }
    }


    /**
     * Uses creator when present and falls back to subject; when both are null, the id is null.
     */
    public String getCreatorId() {
        Subject owner = creator != null ? creator : subject;
        return owner == null ? null : owner.getId();
    }

    /**
     * Looks up the "self" link among the creator's links through LinkUtils.findHref; unlike
     * getCreatorId, there is no fallback to subject.
     */
    public String getCreatorSelfLink() {
        return creator == null ? null : com.ralnoto.tracker.legacy.rx.LinkUtils.findHref(creator.getLinks(), "self");
    }

    /** The current user takes part when the server sent their participant record. */
    public boolean isUserParticipant() {
        return userParticipant;
    }

    public String getCreatorKind() {
        return creator == null ? null : creator.getKind();
    }

    /** A photo challenge collects media. */
    public boolean isPhotoChallenge() {
        // The constant's type is the receiver of equals, so a null collection yields false rather
        // than throwing.
        return CreateChallengeRequest.Collection.MEDIA.getType().equals(collection);
    }

    /** A quiz challenge collects messages. */
    public boolean isQuizChallenge() {
        return CreateChallengeRequest.Collection.MESSAGES.getType().equals(collection);
    }

    public boolean isBestPhotoByJury() {
        // A missing custom block and a null flag both count as false.
        return custom != null && Boolean.TRUE.equals(custom.bestPhotoByJury);
    }

    /**
     * Each Boolean here is three-valued: null means no value was set, and the parcel wrapper keeps
     * that apart from false.
     */
    public static class ChallengeCustom {
        public Boolean hideParticipantRanks;
        public Boolean bestPhotoByJury;
        public String goalType;
        public String templateKey;
        public Boolean hideComments;

        public Boolean isHideParticipantRanks() {
            return hideParticipantRanks;
        }

        public void setHideParticipantRanks(Boolean hideParticipantRanks) {
            this.hideParticipantRanks = hideParticipantRanks;
        }
    }

    /** The fields of a move or summary a challenge can be counted in. */
    public enum Field {
        duration, steps, normenergy, energy, distance, walkdistance, ascent, descent, swimdistance, stepdistance,
        cycledistance, skidistance, waterdistance, count
    }

    public enum GoalType {
        /**
         * ChallengeCustom.goalType is held as a plain String, so nothing in this class converts it
         * to this enum.
         */
        MOST, MOST_IN_DURATION, MOST_DAYS, MOST_MEMBERS, FASTEST_IN_TIME
    }

    public enum Status {
        /**
         * Each constant carries a lowercase string returned by getStatus, while the parcel wrapper
         * stores name(), the uppercase constant name.
         */
        PENDING("pending"), ACCEPTED("accepted"), REJECTED("rejected"), FINISHED("finished");

        private final String status;

        Status(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /** Orders by end time; challenges that end at the same time by name, ignoring case. */
    public static class EndDateNameComparator implements Comparator<SocialChallenge> {
        @Override
        public int compare(SocialChallenge lhs, SocialChallenge rhs) {
            // Long.compare orders by instant, so end times written with different offsets still
            // compare correctly once parsed.
            int result = Long.compare(endMillis(lhs), endMillis(rhs));
            if (result != 0) {
                return result;
            }
            // A null name compares as the empty string, so it sorts before any named challenge
            // with the same end time.
            String left = lhs.getName() == null ? "" : lhs.getName();
            String right = rhs.getName() == null ? "" : rhs.getName();
            // compareToIgnoreCase treats "alpha" and "Alpha" as equal and places "beta" after
            // "Alpha".
            return left.compareToIgnoreCase(right);
        }

        /**
         * Parses the end time on every comparison; a challenge with no end time makes the whole
         * sort fail with IllegalArgumentException.
         */
        private static long endMillis(SocialChallenge challenge) {
            String time = challenge.getEndTime();
            if (time == null) {
                throw new IllegalArgumentException("Challenge without end time");
            }
            // A value containing a dot is read with the millisecond pattern, and any other value
            // with the whole-second pattern; XXX accepts offsets such as Z or +02:00. A new
            // formatter for each call avoids sharing SimpleDateFormat, which is not thread-safe.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
                    time.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" : "yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.US);
            try {
                return format.parse(time).getTime();
            } catch (java.text.ParseException e) {
                // Comparator.compare cannot throw a checked exception, so an unparseable time
                // surfaces as a RuntimeException wrapping the ParseException.
                throw new RuntimeException(e);
            }
        }
    }

    public String getShowTime() {
        return showTime;
    }
}
