/*
 * Plain mutable holder with no checks. Each setter stores its argument as is, and each list getter
 * returns the stored list itself, so a caller that changes a returned list changes this value.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Earnings;

import java.util.ArrayList;
import java.util.List;

/**
 * What the rewards screen shows, as RewardsManager last built it: the activity and sleep earnings,
 * the point balance, whether weight was tracked this month and the share reached per category.
 * A fresh value holds empty lists and zeros.
 */
public class ExtendedRewardValue {
    @NonNull private List<Earnings> activityEarnings = new ArrayList<>();
    @NonNull private List<Earnings> sleepEarnings = new ArrayList<>();
    /**
     * 0 until setTotalPoints is called.
     */
    private int totalPoints;
    /**
     * false until set, so a fresh value reads as no weight tracked this month.
     */
    private boolean currentWeightTracked;
    /**
     * The four Pct fields are stored as given. Nothing here keeps them within 0 to 100 or checks
     * how they relate to each other.
     */
    private int totalBodyPointsPct;
    private int totalLifestylePointsPct;
    private int totalMindPointsPct;
    private int totalCoachPointsPct;

    @NonNull
    public List<Earnings> getActivityEarnings() {
        return activityEarnings;
    }

    public void setActivityEarnings(@NonNull List<Earnings> activityEarnings) {
        // Stores the caller's list, not a copy, so later changes by the caller show through
        // getActivityEarnings.
        this.activityEarnings = activityEarnings;
    }

    @NonNull
    public List<Earnings> getSleepEarnings() {
        return sleepEarnings;
    }

    public void setSleepEarnings(@NonNull List<Earnings> sleepEarnings) {
        this.sleepEarnings = sleepEarnings;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public boolean isCurrentWeightTracked() {
        return currentWeightTracked;
    }

    public void setCurrentWeightTracked(boolean currentWeightTracked) {
        this.currentWeightTracked = currentWeightTracked;
    }

    public int getTotalBodyPointsPct() {
        return totalBodyPointsPct;
    }

    public void setTotalBodyPointsPct(int totalBodyPointsPct) {
        this.totalBodyPointsPct = totalBodyPointsPct;
    }

    public int getTotalLifestylePointsPct() {
        return totalLifestylePointsPct;
    }

    public void setTotalLifestylePointsPct(int totalLifestylePointsPct) {
        this.totalLifestylePointsPct = totalLifestylePointsPct;
    }

    public int getTotalMindPointsPct() {
        return totalMindPointsPct;
    }

    public void setTotalMindPointsPct(int totalMindPointsPct) {
        this.totalMindPointsPct = totalMindPointsPct;
    }

    public int getTotalCoachPointsPct() {
        return totalCoachPointsPct;
    }

    public void setTotalCoachPointsPct(int totalCoachPointsPct) {
        this.totalCoachPointsPct = totalCoachPointsPct;
    }
}
