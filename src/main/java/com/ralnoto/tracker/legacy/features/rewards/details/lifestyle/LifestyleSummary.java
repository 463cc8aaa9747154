/*
 * Holds up to four Earnings records and three progress values for the lifestyle screen. It turns
 * each record into display text: the time goes through RewardsManager.formatDate and the event
 * details through RewardsManager.getDescriptionBody. A record left null reads back as an empty
 * string, and the progress values start at 0 until set. A newly built summary therefore shows
 * every goal untracked and every bar empty.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.lifestyle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;

public class LifestyleSummary {
    /**
     * LifestyleDetailsFragment shows the first two records as activity goals and the third and
     * fourth as nutrition goals.
     */
    private Earnings firstEarnings;
    private Earnings secondEarnings;
    private Earnings thirdEarnings;
    private Earnings fourthEarnings;

    /**
     * No range is enforced here. The fragment treats 100 or more as complete and otherwise shows
     * the raw number as a percent.
     */
    private int totalProgress = 0;
    private int lifestyleProgress = 0;
    private int nutritionProgress = 0;

    @NonNull
    public String getFirstDate() {
        // Each date getter returns an empty string for a missing record. In that case the fragment
        // skips setting the row's body text.
        if (firstEarnings != null)
            return RewardsManager.formatDate(firstEarnings.getTime());

        return "";
    }

    @NonNull
    public String getSecondDate() {
        if (secondEarnings != null)
            return RewardsManager.formatDate(secondEarnings.getTime());

        return "";
    }

    @NonNull
    public String getThirdDate() {
        if (thirdEarnings != null)
            return RewardsManager.formatDate(thirdEarnings.getTime());

        return "";
    }

    @NonNull
    public String getFourthDate() {
        if (fourthEarnings != null)
            return RewardsManager.formatDate(fourthEarnings.getTime());

        return "";
    }

    public int getLifestyleProgress() {
        return lifestyleProgress;
    }

    public int getNutritionProgress() {
        return nutritionProgress;
    }

    @NonNull
    public String getFirstDetails() {
        // A non-empty result marks the goal as tracked in the fragment. An empty description body
        // from getDescriptionBody therefore also counts as untracked.
        if (firstEarnings != null)
            return RewardsManager.getDescriptionBody(firstEarnings.getEventDetails());

        return "";
    }

    @NonNull
    public String getThirdDetails() {
        if (thirdEarnings != null)
            return RewardsManager.getDescriptionBody(thirdEarnings.getEventDetails());

        return "";
    }

    @NonNull
    public String getSecondDetails() {
        if (secondEarnings != null)
            return RewardsManager.getDescriptionBody(secondEarnings.getEventDetails());

        return "";
    }

    @NonNull
    public String getFourthDetails() {
        if (fourthEarnings != null)
            return RewardsManager.getDescriptionBody(fourthEarnings.getEventDetails());

        return "";
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setLifestyleProgress(int lifestyleProgress) {
        this.lifestyleProgress = lifestyleProgress;
    }

    public void setNutritionProgress(int nutritionProgress) {
        this.nutritionProgress = nutritionProgress;
    }

    /**
     * Accepting null lets a caller clear a goal, which then reads back as empty strings.
     */
    public void setFirstEarnings(@Nullable Earnings firstEarnings) {
        this.firstEarnings = firstEarnings;
    }

    public void setThirdEarnings(@Nullable Earnings thirdEarnings) {
        this.thirdEarnings = thirdEarnings;
    }

    public void setSecondEarnings(@Nullable Earnings secondEarnings) {
        this.secondEarnings = secondEarnings;
    }

    public void setFourthEarnings(@Nullable Earnings fourthEarnings) {
        this.fourthEarnings = fourthEarnings;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }
}
