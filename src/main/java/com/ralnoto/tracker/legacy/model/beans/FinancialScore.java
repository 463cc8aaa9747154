package com.ralnoto.tracker.legacy.model.beans;


public class FinancialScore {
    public Double score;

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }
}
