package com.ralnoto.tracker.legacy.social.leaderboard.model;

import androidx.annotation.StringRes;

import com.mitefen.R;

/**
 * The kinds of challenge a user can create. The label is the short goal text that titles start
 * with; the title names the type in pickers and choice lists.
 */
public enum ChallengeType {
    TRACK_THE_MOST(R.string.challenge_type_track_the_most_label, R.string.challenge_type_track_the_most),
    TRACK_THE_MOST_DAYS_WITH(R.string.challenge_type_days_with_label, R.string.challenge_type_days_with),
    TRACK_THE_MOST_IN_DURATION(R.string.challenge_type_track_the_most_label, R.string.challenge_type_in_duration),
    TRACK_THE_MOST_FASTEST_TIME(R.string.challenge_type_fastest_time_label, R.string.challenge_type_fastest_time),
    TRACK_THE_MOST_MEMBERS_TO_TRACK(R.string.challenge_type_members_to_track_label, R.string.challenge_type_members_to_track),
    NUTRITION_QUIZ(R.string.nutritionQuizLabel, R.string.nutritionQuizLabel),
    BEST_PHOTO_BY_LIKES(R.string.challenge_goal_best_photo, R.string.challenge_type_best_photo_by_likes),
    BEST_PHOTO_BY_JURY(R.string.challenge_goal_best_photo_jury, R.string.challenge_type_best_photo_by_jury);

    @StringRes
    private final int labelRes;
    @StringRes
    private final int titleResId;

    ChallengeType(@StringRes int labelRes, @StringRes int titleResId) {
        this.labelRes = labelRes;
        this.titleResId = titleResId;
    }

    @StringRes
    public int getLabelRes() {
        return labelRes;
    }

    @StringRes
    public int getTitleResId() {
        return titleResId;
    }
}
