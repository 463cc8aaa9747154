/*
 * Gathers colour resource ids from R under the names the rest of the app uses, and almost all of
 * them come from R.color. The fields hold resource ids, not colour values, so callers still have
 * to resolve them through resources or a theme before drawing with them. The private constructor
 * limits the class to static use.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Theme attributes, colour resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class ColorIds {
    private ColorIds() {
    }

    /**
     * The upper-case fields map to upper-case resource names, and the rest keep the resource's own
     * name. Renaming a colour resource therefore needs the same rename here, or the class stops
     * compiling.
     */
    public static final int DEFAULT_NUMBER_COLOR = R.color.DEFAULT_NUMBER_COLOR;
    public static final int DISABLED_COLOR = R.color.DISABLED_COLOR;
    public static final int addTileIconColor = R.color.addTileIconColor;
    public static final int already_earned_dark = R.color.already_earned_dark;
    public static final int article_icon_tint = R.color.article_icon_tint;
    public static final int background = R.color.background;
    public static final int bg = R.color.bg;
    public static final int border = R.color.border;
    public static final int cardBackground = R.color.cardBackground;
    public static final int chartTextDefault = R.color.chartTextDefault;
    public static final int checkTint = R.color.checkTint;
    public static final int colorIconDefault = R.color.colorIconDefault;
    public static final int defaultPrimary = R.color.defaultPrimary;
    public static final int defaultTabIndicator = R.color.defaultTabIndicator;
    public static final int disabledCardBackground = R.color.disabledCardBackground;
    public static final int divider = R.color.divider;
    public static final int iconTint = R.color.iconTint;
    /**
     * likesTextDefault comes from R.attr, not R.color. It is a theme attribute id, so it must be
     * resolved against the current theme, for example with Theme.resolveAttribute. Passing it
     * straight to a colour lookup will not give the colour.
     */
    public static final int likesTextDefault = R.attr.likesTextDefault;
    public static final int pointsEarned = R.color.pointsEarned;
    public static final int pointsEarnedBackground = R.color.pointsEarnedBackground;
    public static final int pointsSpent = R.color.pointsSpent;
    public static final int pointsSpentBackground = R.color.pointsSpentBackground;
    public static final int primary_light = R.color.primary_light;
    public static final int requestSentText = R.color.requestSentText;
    public static final int rewards_completed = R.color.rewards_completed;
    /**
     * The score fields are separate colour ids, and nothing in this class orders them or ties them
     * to numeric score ranges.
     */
    public static final int score1to3 = R.color.score1to3;
    public static final int score4to6 = R.color.score4to6;
    public static final int scoreExcellent = R.color.scoreExcellent;
    public static final int scoreFair = R.color.scoreFair;
    public static final int scoreGood = R.color.scoreGood;
    public static final int scoreHigher = R.color.scoreHigher;
    public static final int scoreHighest = R.color.scoreHighest;
    public static final int scoreLow = R.color.scoreLow;
    public static final int scoreLowest = R.color.scoreLowest;
    public static final int scoreVeryGood = R.color.scoreVeryGood;
    public static final int spinner_selected_background = R.color.spinner_selected_background;
    public static final int textDefault = R.color.textDefault;
}
