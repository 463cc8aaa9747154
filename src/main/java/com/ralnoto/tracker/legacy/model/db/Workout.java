/*
 * Maps one workout to a row of the Workouts table. A row holds identity (server id, origin id,
 * self link), timing, totals such as distance, steps and energy, goal-like fields (category, key,
 * target value, tier, unit), flattened start and end places, weather, and the upload flags. Most
 * fields have a plain getter and setter pair, but the start place details other than the city, the
 * end place and the weather can only be written. Rows come either from the empty constructor plus
 * setters or from the builder, which writes the private fields directly into one instance.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A workout of the user kept on the device: tracked on the phone, entered by hand, counted steps
 * ("background" walks) or loaded from the server, with its place, weather and upload state.
 */
@Table(name = "Workouts")
public class Workout extends SyncedModel {

    /**
     * The server's id of the workout, set by setFenveriaId or the builder's id(String). Nothing
     * here derives it, so it stays null until set.
     */
    @Column(name = "FenveriaId")
    private String fenveriaId;

    /**
     * Kept apart from the server id; heart-rate rows and trackpoints carry a field of the same
     * name.
     */
    @Column(name = "OriginId")
    private String originId;

    /**
     * Milliseconds since the epoch, taken when the object is constructed. For builder-made rows
     * that is when the Builder is created, since the Builder constructs its Workout up front. It
     * has no getter or setter here.
     */
    @Column(name = "CreateTimestamp")
    private long createTimestamp = System.currentTimeMillis();

    /**
     * Acquisition, activity and type are free strings stored as given; nothing in this class
     * checks them against a set of values.
     */
    @Column(name = "Acquisition")
    private String acquisition;

    @Column(name = "Activity")
    private String activity;

    @Column(name = "Type")
    private String type;

    /**
     * Start and end times are strings stored as given. Nothing here parses them, and duration is
     * not derived from them.
     */
    @Column(name = "Time")
    private String time;

    @Column(name = "EndTime")
    private String endTime;

    /**
     * A nullable Double, while pauseDuration is a primitive long that reads 0 when never set; the
     * two are kept independently.
     */
    @Column(name = "Duration")
    private Double duration;

    @Column(name = "PauseDuration")
    private long pauseDuration;

    /**
     * Distance and speed start at 0.0 rather than null, so a fresh workout reports zero. Passing
     * null to the builder or setter still stores null.
     */
    @Column(name = "Distance")
    private Double distance = 0.0;

    @Column(name = "Speed")
    private Double speed = 0.0;

    /**
     * A Double, so the builder's steps(Number) can widen a count of any numeric type.
     */
    @Column(name = "Steps")
    private Double steps;

    @Column(name = "Ascent")
    private Double ascent;

    @Column(name = "Descent")
    private Double descent;

    @Column(name = "AverageHeartRate")
    private Double averageHeartRate;

    /**
     * Energy and power each have a plain and a norm variant. All four are nullable and
     * independent, and none is computed from another here.
     */
    @Column(name = "Energy")
    private Double energy;

    @Column(name = "Normenergy")
    private Double normenergy;

    @Column(name = "Power")
    private Double power;

    @Column(name = "Normpower")
    private Double normpower;

    @Column(name = "ExpirationTime")
    private String expirationTime;

    @Column(name = "Category")
    private String category;

    @Column(name = "Description")
    private String description;

    @Column(name = "Key")
    private String key;

    @Column(name = "Name")
    private String name;

    @Column(name = "Phrase")
    private String phrase;

    /**
     * Target value, tier and unit are stored as given, with tier an Integer so it can be null.
     */
    @Column(name = "TargetValue")
    private Double targetValue;

    @Column(name = "Tier")
    private Integer tier;

    @Column(name = "Unit")
    private String unit;

    /**
     * A nullable Boolean, separate from the primitive uploaded flag below and the inherited synced
     * flag. Each is set on its own, and none updates another.
     */
    @Column(name = "Valid")
    private Boolean valid;

    /**
     * A primitive, so it reads false for every new workout until setUploaded(true).
     */
    @Column(name = "Uploaded")
    private boolean uploaded;

    @Column(name = "Feeling")
    private String feeling;

    /**
     * A plain int starting at 0; in this class only its getter and setter touch it.
     */
    @Column(name = "CurrentSegment")
    private int currentSegment;

    /**
     * Self link, media and source are plain strings, each with a getter, a setter and a builder
     * method.
     */
    @Column(name = "Self")
    private String self;

    @Column(name = "Media")
    private String media;

    @Column(name = "Source")
    private String source;

    /**
     * The start place flattened into plain columns. The Location table holds the same kind of data
     * in its own rows, pointing back to a workout, and nothing here copies between the two.
     */
    @Column(name = "LocationCity")
    private String locationCity;

    @Column(name = "LocationContinentCode")
    private String locationContinentCode;

    @Column(name = "LocationCountryCode")
    private String locationCountryCode;

    @Column(name = "LocationPostalCode")
    private String locationPostalCode;

    @Column(name = "LocationLat")
    private Double locationLat;

    @Column(name = "LocationLng")
    private Double locationLng;

    /**
     * End place columns mirror the start ones. Like every start field except the city, they have
     * setters but no getters, so nothing in this class reads them back.
     */
    @Column(name = "EndLocationCity")
    private String endLocationCity;

    @Column(name = "EndLocationContinentCode")
    private String endLocationContinentCode;

    @Column(name = "EndLocationCountryCode")
    private String endLocationCountryCode;

    @Column(name = "EndLocationPostalCode")
    private String endLocationPostalCode;

    @Column(name = "EndLocationLat")
    private Double endLocationLat;

    @Column(name = "EndLocationLng")
    private Double endLocationLng;

    /**
     * Weather columns are likewise write-only in this class.
     */
    @Column(name = "WeatherApparentTemperature")
    private Double weatherApparentTemperature;

    @Column(name = "WeatherIcon")
    private String weatherIcon;

    @Column(name = "WeatherTemperature")
    private Double weatherTemperature;

    /**
     * Leaves every field at its initializer, with the creation timestamp already taken.
     */
    public Workout() {
        super();
    }

    public String getFenveriaId() {
        return fenveriaId;
    }

    /**
     * Plain setter for the server id; the builder's route to it is id(String).
     */
    public void setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getAcquisition() {
        return acquisition;
    }

    public void setAcquisition(String acquisition) {
        this.acquisition = acquisition;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public long getPauseDuration() {
        return pauseDuration;
    }

    /**
     * Takes a primitive long, so the pause duration cannot be cleared to null.
     */
    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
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

    public Double getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(Double averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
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

    public Double getPower() {
        return power;
    }

    public void setPower(Double power) {
        this.power = power;
    }

    public Double getNormpower() {
        return normpower;
    }

    public void setNormpower(Double normpower) {
        this.normpower = normpower;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public Double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }

    public Integer getTier() {
        return tier;
    }

    public void setTier(Integer tier) {
        this.tier = tier;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /**
     * Named get rather than is, and distinct from isSynced and getSynced.
     */
    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getFeeling() {
        return feeling;
    }

    /**
     * The only setter on the row that returns this, so it can be chained.
     */
    public Workout setFeeling(String feeling) {
        this.feeling = feeling;
        return this;
    }

    public int getCurrentSegment() {
        return currentSegment;
    }

    public void setCurrentSegment(int currentSegment) {
        this.currentSegment = currentSegment;
    }

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * City is the only start place field with a getter.
     */
    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public void setLocationContinentCode(String locationContinentCode) {
        this.locationContinentCode = locationContinentCode;
    }

    public void setLocationCountryCode(String locationCountryCode) {
        this.locationCountryCode = locationCountryCode;
    }

    public void setLocationPostalCode(String locationPostalCode) {
        this.locationPostalCode = locationPostalCode;
    }

    public void setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
    }

    public void setLocationLng(Double locationLng) {
        this.locationLng = locationLng;
    }

    public void setEndLocationCity(String endLocationCity) {
        this.endLocationCity = endLocationCity;
    }

    public void setEndLocationContinentCode(String endLocationContinentCode) {
        this.endLocationContinentCode = endLocationContinentCode;
    }

    public void setEndLocationCountryCode(String endLocationCountryCode) {
        this.endLocationCountryCode = endLocationCountryCode;
    }

    public void setEndLocationPostalCode(String endLocationPostalCode) {
        this.endLocationPostalCode = endLocationPostalCode;
    }

    public void setEndLocationLat(Double endLocationLat) {
        this.endLocationLat = endLocationLat;
    }

    public void setEndLocationLng(Double endLocationLng) {
        this.endLocationLng = endLocationLng;
    }

    public void setWeatherApparentTemperature(Double weatherApparentTemperature) {
        this.weatherApparentTemperature = weatherApparentTemperature;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setWeatherTemperature(Double weatherTemperature) {
        this.weatherTemperature = weatherTemperature;
    }

    /** The synced flag as a Boolean, the way the upload code reads it. */
    public Boolean getSynced() {
        // Boxes the inherited primitive, so the result is never null.
        return synced;
    }

    /** Builds a row field by field; {@link #id(String)} is the server's id of the workout. */
    public static class Builder {
        /**
         * Created together with the builder, so the creation timestamp and the 0.0 defaults for
         * distance and speed are already set before any builder call.
         */
        private final Workout built = new Workout();

        /**
         * Stores into fenveriaId, the server's id column; the local row id inherited from the
         * model is untouched.
         */
        public Builder id(String id) {
            built.fenveriaId = id;
            return this;
        }

        /**
         * Sets the inherited flag directly; it stays false for any workout not built with
         * synced(true).
         */
        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }


        /**
         * The origin id, kept apart from id(String) and fenveriaId.
         */
        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }


        public Builder locationLat(Double locationLat) {
            built.locationLat = locationLat;
            return this;
        }


        public Builder locationLng(Double locationLng) {
            built.locationLng = locationLng;
            return this;
        }


        /**
         * Accepts any Number and widens it to double; for example, an Integer 1200 is stored as
         * 1200.0, and a Long count likewise. Null stays null instead of throwing on doubleValue().
         */
        public Builder steps(Number steps) {
            built.steps = steps == null ? null : steps.doubleValue();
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


        public Builder acquisition(String acquisition) {
            built.acquisition = acquisition;
            return this;
        }


        public Builder activity(String activity) {
            built.activity = activity;
            return this;
        }


        public Builder type(String type) {
            built.type = type;
            return this;
        }


        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }


        public Builder source(String source) {
            built.source = source;
            return this;
        }


        /**
         * Ascent and descent have no default, so one left unset stays null.
         */
        public Builder ascent(Double ascent) {
            built.ascent = ascent;
            return this;
        }


        /** Whole beats from manual entry or a measured average; null clears it. */
        public Builder averageHeartRate(Number averageHeartRate) {
            built.averageHeartRate = averageHeartRate == null ? null : averageHeartRate.doubleValue();
            return this;
        }


        public Builder descent(Double descent) {
            built.descent = descent;
            return this;
        }


        /**
         * Overrides the 0.0 default; distance(null) leaves the field null.
         */
        public Builder distance(Double distance) {
            built.distance = distance;
            return this;
        }


        /**
         * Duration is independent of time and endTime; the builder does not compute it.
         */
        public Builder duration(Double duration) {
            built.duration = duration;
            return this;
        }


        public Builder energy(Double energy) {
            built.energy = energy;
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


        public Builder name(String name) {
            built.name = name;
            return this;
        }


        public Builder normenergy(Double normenergy) {
            built.normenergy = normenergy;
            return this;
        }


        public Builder power(Double power) {
            built.power = power;
            return this;
        }


        /**
         * As with distance, this replaces the 0.0 default, null included.
         */
        public Builder speed(Double speed) {
            built.speed = speed;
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


        public Builder phrase(String phrase) {
            built.phrase = phrase;
            return this;
        }


        public Builder self(String self) {
            built.self = self;
            return this;
        }


        public Builder media(String media) {
            built.media = media;
            return this;
        }


        /**
         * Builder path for the feeling; setFeeling on the row does the same afterwards.
         */
        public Builder feeling(String feeling) {
            built.feeling = feeling;
            return this;
        }


        public Builder locationCity(String locationCity) {
            built.locationCity = locationCity;
            return this;
        }


        public Builder locationContinentCode(String locationContinentCode) {
            built.locationContinentCode = locationContinentCode;
            return this;
        }


        public Builder locationCountryCode(String locationCountryCode) {
            built.locationCountryCode = locationCountryCode;
            return this;
        }


        public Builder locationPostalCode(String locationPostalCode) {
            built.locationPostalCode = locationPostalCode;
            return this;
        }


        /**
         * Builder counterparts of the write-only weather setters.
         */
        public Builder weatherApparentTemperature(Double weatherApparentTemperature) {
            built.weatherApparentTemperature = weatherApparentTemperature;
            return this;
        }


        public Builder weatherIcon(String weatherIcon) {
            built.weatherIcon = weatherIcon;
            return this;
        }


        public Builder weatherTemperature(Double weatherTemperature) {
            built.weatherTemperature = weatherTemperature;
            return this;
        }


        public Builder endLocationCity(String endLocationCity) {
            built.endLocationCity = endLocationCity;
            return this;
        }


        public Builder endLocationContinentCode(String endLocationContinentCode) {
            built.endLocationContinentCode = endLocationContinentCode;
            return this;
        }


        public Builder endLocationCountryCode(String endLocationCountryCode) {
            built.endLocationCountryCode = endLocationCountryCode;
            return this;
        }


        public Builder endLocationLat(Double endLocationLat) {
            built.endLocationLat = endLocationLat;
            return this;
        }


        public Builder endLocationLng(Double endLocationLng) {
            built.endLocationLng = endLocationLng;
            return this;
        }


        public Builder endLocationPostalCode(String endLocationPostalCode) {
            built.endLocationPostalCode = endLocationPostalCode;
            return this;
        }


        /**
         * Returns the one instance it filled without copying, so a second call yields the same
         * object and later builder calls still change it. The builder has no method for pause
         * duration, current segment or uploaded, so those stay at 0, 0 and false.
         */
        public Workout build() {
            return built;
        }
    }
}
