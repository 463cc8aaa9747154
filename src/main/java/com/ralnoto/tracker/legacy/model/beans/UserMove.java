/*
 * Mutable bean for one move, holding timing and measured totals, start and end places, samples,
 * splits, comment and media data, sharing, links and a nested Custom holder with one string. Every
 * field is public and either boxed or a reference, so any field may be null. The Parcel wrapper
 * keeps null apart from zero for each of them. Values come in through the no-arg constructor and
 * the setters, through direct field writes, or through the nested Builder, which fills a single
 * instance and returns that same instance from build.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * The Parcel wrapper copies these fields one by one, in its own fixed order. A field added here
 * must also be added to its writeFields and readFields at matching positions, or it comes back
 * null after a Parcel round trip.
 */
public class UserMove implements com.ralnoto.tracker.legacy.callbacks.MediaProvider {
    /**
     * With a boxed count, the wrapper writes null as -1 and a count of 0 as 1 then 0, so zero
     * survives as zero.
     */
    public Integer commentCount;
    /**
     * Any number of entries is accepted, and the wrapper writes the list's size followed by each
     * string.
     */
    public java.util.List<String> threeImages;
    /**
     * Filled by the builder's averageHeartRate method. It has a getter but no setter, so other
     * code writes the public field directly.
     */
    public Double heartRate;
    public String expirationTime;
    public String category;
    public String description;
    public String key;
    public Double power;
    public Double targetValue;
    /**
     * Boxed Integer, so an unset tier stays null instead of reading as 0.
     */
    public Integer tier;
    public String unit;
    public Double normpower;
    public java.util.List<Tag> tags;
    public java.util.List<MoveSplit> splits;
    public String id;
    public String kind;
    public String name;
    public String phrase;
    public String activity;
    public String source;
    public String time;
    public String endTime;
    /**
     * Each measured total is a boxed Double and may be null independently of the others.
     */
    public Double duration;
    public Double distance;
    public Double energy;
    public Double normenergy;
    public Double speed;
    public Double steps;
    public Double ascent;
    public Double descent;
    /**
     * Start and end places are written to a Parcel as plain Parcelables, so sharing one Location
     * object between them is not preserved after a round trip.
     */
    public Location location;
    public Location endLocation;
    /**
     * Bounds, weather, subject, creator and sharing each pass through their own wrapper with the
     * shared identity table.
     */
    public Bounds bounds;
    public List<MoveSample> samples;
    public Weather weather;
    /**
     * Reachable through getCustom, the builder or the field, and it may be null.
     */
    public Custom custom;
    public List<Link> links;
    public Subject subject;
    public Subject creator;
    public List<Medium> media;
    public Sharing sharing;
    public String type;
    public String uriText;
    public Double pointsEarned;
    public String acquisition;
    /**
     * Has three states, null, true and false, which the wrapper encodes as -1, 1 and 0.
     */
    public Boolean valid;
    public String origin;
    public String originId;

    /**
     * Leaves every field null. Both the parcel wrapper and the builder start from this
     * constructor.
     */
    public UserMove() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getEnergy() {
        return energy;
    }

    public void setEnergy(Double energy) {
        this.energy = energy;
    }

    public Double getNormenergy() {
        return normenergy;
    }

    public void setNormenergy(Double normenergy) {
        this.normenergy = normenergy;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getSteps() {
        return steps;
    }

    public void setSteps(Double steps) {
        this.steps = steps;
    }

    public Double getAscent() {
        return ascent;
    }

    public void setAscent(Double ascent) {
        this.ascent = ascent;
    }

    public Double getDescent() {
        return descent;
    }

    public void setDescent(Double descent) {
        this.descent = descent;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public List<MoveSample> getSamples() {
        return samples;
    }

    public void setSamples(List<MoveSample> samples) {
        this.samples = samples;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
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

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUriText() {
        return uriText;
    }

    public void setUriText(String uriText) {
        this.uriText = uriText;
    }

    public Double getPointsEarned() {
        return pointsEarned;
    }

    public void setPointsEarned(Double pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public String getAcquisition() {
        return acquisition;
    }

    public void setAcquisition(String acquisition) {
        this.acquisition = acquisition;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    /**
     * Returns the live holder, so changes made through its setter show on this move.
     */
    public Custom getCustom() {
        return custom;
    }

    /** The move's own extra values: the feeling chosen when it was saved. */
    public static class Custom {
        /**
         * The holder's sole field, which is all its parcel wrapper writes after the identity.
         */
        public String facebookFeeling;

        public String getFacebookFeeling() {
            return facebookFeeling;
        }

        /**
         * Returns the holder itself, so new Custom().setFacebookFeeling(x) can be passed straight
         * to the builder's custom method.
         */
        public Custom setFacebookFeeling(String facebookFeeling) {
            this.facebookFeeling = facebookFeeling;
            return this;
        }
    }

    /**
     * Setters overwrite earlier values, and any field not set stays null, as the no-arg
     * constructor left it.
     */
    public static class Builder {
        /**
         * Final, so the builder is tied to this one move for its whole life.
         */
        private final UserMove built = new UserMove();

        public Builder custom(Custom custom) {
            built.custom = custom;
            return this;
        }

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder phrase(String phrase) {
            built.phrase = phrase;
            return this;
        }

        public Builder activity(String activity) {
            built.activity = activity;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public Builder duration(Double duration) {
            built.duration = duration;
            return this;
        }

        public Builder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public Builder energy(Double energy) {
            built.energy = energy;
            return this;
        }

        public Builder normenergy(Double normenergy) {
            built.normenergy = normenergy;
            return this;
        }

        public Builder speed(Double speed) {
            built.speed = speed;
            return this;
        }

        public Builder steps(Double steps) {
            built.steps = steps;
            return this;
        }

        public Builder ascent(Double ascent) {
            built.ascent = ascent;
            return this;
        }

        public Builder descent(Double descent) {
            built.descent = descent;
            return this;
        }

        public Builder location(Location location) {
            built.location = location;
            return this;
        }

        public Builder endLocation(Location endLocation) {
            built.endLocation = endLocation;
            return this;
        }

        public Builder bounds(Bounds bounds) {
            built.bounds = bounds;
            return this;
        }

        public Builder samples(List<MoveSample> samples) {
            built.samples = samples;
            return this;
        }

        public Builder weather(Weather weather) {
            built.weather = weather;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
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

        public Builder media(List<Medium> media) {
            built.media = media;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder type(String type) {
            built.type = type;
            return this;
        }

        public Builder uriText(String uriText) {
            built.uriText = uriText;
            return this;
        }

        public Builder pointsEarned(Double pointsEarned) {
            built.pointsEarned = pointsEarned;
            return this;
        }

        public Builder acquisition(String acquisition) {
            built.acquisition = acquisition;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder origin(String origin) {
            built.origin = origin;
            return this;
        }

        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy. Two builds from one builder
         * therefore share state, and later setter calls change moves already handed out.
         */
        public UserMove build() {
            return built;
        }

        /**
         * Maps the averageHeartRate name onto the heartRate field, since no builder method is
         * named heartRate.
         */
        public Builder averageHeartRate(Double averageHeartRate) {
            built.heartRate = averageHeartRate;
            return this;
        }

        public Builder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public Builder category(String category) {
            built.category = category;
            return this;
        }

        public Builder description(String description) {
            built.description = description;
            return this;
        }

        public Builder key(String key) {
            built.key = key;
            return this;
        }

        public Builder power(Double power) {
            built.power = power;
            return this;
        }

        public Builder targetValue(Double targetValue) {
            built.targetValue = targetValue;
            return this;
        }

        public Builder tier(Integer tier) {
            built.tier = tier;
            return this;
        }

        public Builder unit(String unit) {
            built.unit = unit;
            return this;
        }

        public Builder normpower(Double normpower) {
            built.normpower = normpower;
            return this;
        }
    }


    /**
     * Returns this instance itself, not a copy, so callers work on the live move.
     */
    public UserMove getMove() {
        return this;
    }

    /**
     * Pairs each constant with a lowercase string, so MANUAL gives "manual" from getAcquisition.
     * The acquisition field itself is a plain String, not this enum.
     */
    public enum Acquisition {
        MANUAL("manual"), AUTOMATIC("automatic");

        private final String acquisition;

        Acquisition(String acquisition) {
            this.acquisition = acquisition;
        }

        public String getAcquisition() {
            return acquisition;
        }
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns the stored list itself, so changing it changes this move, and it is null when never
     * set.
     */
    public java.util.List<String> getThreeImages() {
        return threeImages;
    }

    public Double getHeartRate() {
        return heartRate;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public Double getPower() {
        return power;
    }

    public Double getTargetValue() {
        return targetValue;
    }

    public Integer getTier() {
        return tier;
    }

    public String getUnit() {
        return unit;
    }

    public Double getNormpower() {
        return normpower;
    }

    /**
     * Returns the live tag list, which the wrapper writes element by element through Tag's own
     * wrapper.
     */
    public java.util.List<Tag> getTags() {
        return tags;
    }

    /**
     * Returns the live split list, which may be null, and the wrapper then writes -1 in place of a
     * size.
     */
    public java.util.List<MoveSplit> getSplits() {
        return splits;
    }
}
