/*
 * Holds lifestyle totals for a header. Every field is boxed, so a null field means no value, which
 * is different from zero.
 */
package com.ralnoto.tracker.legacy.model;


public class LifestyleHeaderData {
    /**
     * workouts has no has method, so callers must check it for null themselves.
     */
    public Integer workouts;
    public Double duration;
    public Double distance;
    public Double energy;
    public Long steps;
    public Double ascent;

    public Integer getWorkouts() {
        return workouts;
    }

    public void setWorkouts(Integer workouts) {
        this.workouts = workouts;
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

    public Long getSteps() {
        return steps;
    }

    public void setSteps(Long steps) {
        this.steps = steps;
    }

    public Double getAscent() {
        return ascent;
    }

    public void setAscent(Double ascent) {
        this.ascent = ascent;
    }


    /**
     * Each has method only tests for null. For example, a distance of 0.0 gives hasDistance true,
     * while a distance never set gives false.
     */
    public boolean hasDuration() {
        return duration != null;
    }

    public boolean hasDistance() {
        return distance != null;
    }

    public boolean hasEnergy() {
        return energy != null;
    }

    public boolean hasSteps() {
        return steps != null;
    }

    public boolean hasAscent() {
        return ascent != null;
    }
}
