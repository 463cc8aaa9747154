/*
 * ActiveAndroid maps each @Column field to the named column of the CatalogActivities table. The
 * key is unique with replace on conflict, so one row per key is kept. The workout values go into a
 * single comma-joined text column, which the accessors convert to and from an array.
 */
package com.ralnoto.tracker.legacy.model.db;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * An activity of the server's catalog (running, cycling, ...) kept on the device: its key, name,
 * icon, speed limit, split distances and the workout values it records.
 */
@Table(name = "CatalogActivities")
public class CatalogActivity extends BaseFenveriaModel {

    /**
     * When an insert carries a key that is already stored, SQLite deletes the old row and inserts
     * the new one, so re-saving the catalog leaves one row per key.
     */
    @Column(name = "Key", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String key;

    @Column(name = "Kind")
    private String kind;

    /**
     * Stored as text, so comparisons on it are by characters.
     */
    @Column(name = "ModificationTime")
    private String modificationTime;

    @Column(name = "Name")
    private String name;

    @Column(name = "Normpower")
    private Double normpower;

    @Column(name = "SpeedLimit")
    private Double speedLimit;

    @Column(name = "Phrase")
    private String phrase;

    @Column(name = "Icon")
    private String icon;

    @Column(name = "Valid")
    private Boolean valid;

    /** The workout values ("route", "ascent", ...) joined by commas. */
    @Column(name = "WorkoutValues")
    private String workoutValues;

    @Column(name = "SplitMeters")
    private Double splitMeters;

    @Column(name = "SplitMiles")
    private Double splitMiles;

    /**
     * ActiveAndroid creates rows through this no-argument constructor when loading them.
     */
    public CatalogActivity() {
        super();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getNormpower() {
        return normpower;
    }

    public void setNormpower(Double normpower) {
        this.normpower = normpower;
    }

    public Double getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(Double speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /** The stored workout values, or null when the catalog gave none. */
    public String[] getWorkoutValues() {
        // Splits on every comma, so "route,ascent" gives ["route", "ascent"], and an empty stored
        // string gives an empty array rather than null. Each call builds a new array.
        return workoutValues == null ? null : TextUtils.split(workoutValues, ",");
    }

    public void setWorkoutValues(String[] workoutValues) {
        // Joins with commas and no escaping, so a value that itself holds a comma reads back as
        // two values. An empty array is stored as an empty string, which getWorkoutValues returns
        // as an empty array.
        this.workoutValues = workoutValues == null ? null : TextUtils.join(",", workoutValues);
    }

    public Double getSplitMeters() {
        return splitMeters;
    }

    public void setSplitMeters(Double splitMeters) {
        this.splitMeters = splitMeters;
    }

    public Double getSplitMiles() {
        return splitMiles;
    }

    public void setSplitMiles(Double splitMiles) {
        this.splitMiles = splitMiles;
    }
}
