/*
 * Holds a single nullable integer score; null when none is set.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class FinancialScore {
    public Integer score;

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
