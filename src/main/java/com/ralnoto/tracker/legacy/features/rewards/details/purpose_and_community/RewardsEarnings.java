/*
 * Holds the purpose and community reward data that the details fragment draws: one nullable
 * Earnings slot per reward row and an overall progress count. The fragment treats a null slot, or
 * an Earnings whose getEarned() is null, as not yet earned. Leaving a setter uncalled therefore
 * shows that row as open. Progress starts at 0 and is stored as given, with no range check.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.Earnings;

public class RewardsEarnings {

    private Earnings leadByExampleEarnings;
    private Earnings planetFutureEarnings;
    private Earnings firstCommunityEarnings;
    private Earnings secondCommunityEarnings;
    private Earnings thirdCommunityEarnings;
    /**
     * Slot for the grant row, read through getForestersGrantEarnings and written by
     * setForestersGrantEarnings.
     */
    private Earnings foristersGrantEarnings;

    /**
     * Shown in the header as both the earned text and the progress bar value.
     */
    private int progress = 0;

    public Earnings getLeadByExampleEarnings() {
        return leadByExampleEarnings;
    }

    public Earnings getPlanetFutureEarnings() {
        return planetFutureEarnings;
    }

    public Earnings getFirstCommunityEarnings() {
        return firstCommunityEarnings;
    }

    public Earnings getSecondCommunityEarnings() {
        return secondCommunityEarnings;
    }

    public Earnings getThirdCommunityEarnings() {
        return thirdCommunityEarnings;
    }

    public Earnings getForestersGrantEarnings() {
        return foristersGrantEarnings;
    }

    public int getProgress() {
        return progress;
    }

    public void setLeadByExampleEarnings(@Nullable Earnings leadByExampleEarnings) {
        this.leadByExampleEarnings = leadByExampleEarnings;
    }

    public void setPlanetFutureEarnings(@Nullable Earnings planetFutureEarnings) {
        this.planetFutureEarnings = planetFutureEarnings;
    }

    public void setFirstCommunityEarnings(@Nullable Earnings firstCommunityEarnings) {
        this.firstCommunityEarnings = firstCommunityEarnings;
    }

    public void setSecondCommunityEarnings(@Nullable Earnings secondCommunityEarnings) {
        this.secondCommunityEarnings = secondCommunityEarnings;
    }

    public void setThirdCommunityEarnings(@Nullable Earnings thirdCommunity) {
        this.thirdCommunityEarnings = thirdCommunity;
    }

    public void setForestersGrantEarnings(@Nullable Earnings forestersGrantEarnings) {
        this.foristersGrantEarnings = forestersGrantEarnings;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
