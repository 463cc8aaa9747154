/*
 * Holds one nullable score difference with a plain getter and setter.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Delta {
    public Double score;

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }
}
