/*
 * Holds up to four Earnings entries for one body rewards details item, plus a position, count and
 * limit that callers set and read back. Each slot may be left null. The paired getters turn a
 * filled slot into display text through RewardsManager and return an empty string for an empty
 * slot, so a view can bind all four rows without null checks.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.body;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;

public class BodyEarningsDetails {

    /**
     * The four slots are independent: setting the third does not require the first or second to be
     * set, and each getter pair looks only at its own slot.
     */
    private Earnings firstEarnings;
    private Earnings secondEarnings;
    private Earnings thirdEarnings;
    private Earnings fourthEarnings;

    /**
     * limit and position start at 0, and count also starts at 0 as an int field default. All three
     * are stored exactly as given, with no range checks.
     */
    private int limit = 0;
    private int count;
    private int position = 0;

    public int getPosition() {
        return position;
    }

    /**
     * Never returns null, so callers can use the result directly; the other seven text getters
     * follow the same rule.
     */
    @NonNull
    public String getFirstEventDetails() {
        return firstEarnings != null ? RewardsManager.getDescriptionBody(firstEarnings.getEventDetails()) : "";
    }

    @NonNull
    public String getFirstTime() {
        return firstEarnings != null ? RewardsManager.formatDate(firstEarnings.getTime()) : "";
    }

    @NonNull
    public String getSecondEventDetails() {
        return secondEarnings != null ? RewardsManager.getDescriptionBody(secondEarnings.getEventDetails()) : "";
    }

    @NonNull
    public String getSecondTime() {
        return secondEarnings != null ? RewardsManager.formatDate(secondEarnings.getTime()) : "";
    }

    @NonNull
    public String getThirdEventDetails() {
        return thirdEarnings != null ? RewardsManager.getDescriptionBody(thirdEarnings.getEventDetails()) : "";
    }

    @NonNull
    public String getThirdTime() {
        return thirdEarnings != null ? RewardsManager.formatDate(thirdEarnings.getTime()) : "";
    }

    @NonNull
    public String getFourthEventDetails() {
        return fourthEarnings != null ? RewardsManager.getDescriptionBody(fourthEarnings.getEventDetails()) : "";
    }

    @NonNull
    public String getFourthTime() {
        return fourthEarnings != null ? RewardsManager.formatDate(fourthEarnings.getTime()) : "";
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Passing null clears the slot, after which both first-slot getters return an empty string.
     */
    public void setFirstEarnings(@Nullable Earnings firstEarnings) {
        this.firstEarnings = firstEarnings;
    }

    public void setSecondEarnings(@Nullable Earnings secondEarnings) {
        this.secondEarnings = secondEarnings;
    }

    public void setThirdEarnings(@Nullable Earnings thirdEarnings) {
        this.thirdEarnings = thirdEarnings;
    }

    public void setFourthEarnings(@Nullable Earnings fourthEarnings) {
        this.fourthEarnings = fourthEarnings;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
