/*
 * Gathers integer resource ids from R.integer, plus one from R.dimen, under the names the code
 * uses. Each field holds only an id, and the number behind it is read from resources at run time.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Dimension resources, integer resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class DimenIds2 {
    private DimenIds2() {
    }

    /**
     * Every R.integer id here is read with Resources.getInteger. The stored field value is the
     * resource id, not the configured number.
     */
    public static final int cropMaxHeight = R.integer.cropMaxHeight;
    public static final int cropMaxWidth = R.integer.cropMaxWidth;
    public static final int emojiAwesome = R.integer.emojiAwesome;
    public static final int emojiHappy = R.integer.emojiHappy;
    public static final int emojiLow = R.integer.emojiLow;
    public static final int emojiOkay = R.integer.emojiOkay;
    public static final int emojiSore = R.integer.emojiSore;
    public static final int headerImageHeight = R.integer.headerImageHeight;
    public static final int headerImageWidth = R.integer.headerImageWidth;
    public static final int integerResourceP = R.integer.integerResourceP;
    public static final int integerResourceR = R.integer.integerResourceR;
    public static final int limitedYearsBack = R.integer.limitedYearsBack;
    /**
     * mapPadding is the only R.dimen id in this class. Read it as a dimension, for example with
     * getDimensionPixelSize, and not with getInteger.
     */
    public static final int mapPadding = R.dimen.mapPadding;
    public static final int maxAgeYears = R.integer.maxAgeYears;
    public static final int maxDashboardChallenges = R.integer.maxDashboardChallenges;
    public static final int maxDashboardItems = R.integer.maxDashboardItems;
    public static final int maxYearsBack = R.integer.maxYearsBack;
    public static final int minAgeYears = R.integer.minAgeYears;
    public static final int profileImageHeight = R.integer.profileImageHeight;
    public static final int profileImageWidth = R.integer.profileImageWidth;
}
