/*
 * Holds the array resource ids the code looks up, each equal to the R.array field of the same
 * name. An id only names an array; its contents are read through the Resources, as
 * AppConfig.getSupportedLocaleCodes does with getStringArray for override_region_codes.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Array resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class ArrayIds {
    /**
     * Private constructor: the class only holds ids.
     */
    private ArrayIds() {
    }

    public static final int INVERTED_QUESTIONS = R.array.INVERTED_QUESTIONS;
    public static final int coach_settings_labels = R.array.coach_settings_labels;
    public static final int daysTitleRes = R.array.daysTitleRes;
    public static final int daysUnitRes = R.array.daysUnitRes;
    public static final int defaultOptionsRes = R.array.defaultOptionsRes;
    public static final int durationTitleRes = R.array.durationTitleRes;
    public static final int durationUnitRes = R.array.durationUnitRes;
    public static final int fastestTimeOptionsRes = R.array.fastestTimeOptionsRes;
    public static final int fastestTitleRes = R.array.fastestTitleRes;
    public static final int fastestUnitRes = R.array.fastestUnitRes;
    public static final int genders = R.array.genders;
    public static final int language_translations = R.array.language_translations;
    public static final int memberFieldTitleRes = R.array.memberFieldTitleRes;
    public static final int memberFieldUnitRes = R.array.memberFieldUnitRes;
    public static final int mostTrackTitleRes = R.array.mostTrackTitleRes;
    /**
     * override_region_codes is appended after the language codes by
     * AppConfig.getSupportedLocaleCodes when addExtra is set; override_region_names sits beside it
     * as a separate array.
     */
    public static final int override_region_codes = R.array.override_region_codes;
    public static final int override_region_names = R.array.override_region_names;
    public static final int stepsDaysTitleRes = R.array.stepsDaysTitleRes;
    public static final int stepsDaysUnitRes = R.array.stepsDaysUnitRes;
    public static final int stepsMemberTitleRes = R.array.stepsMemberTitleRes;
    public static final int stepsMemberUnitRes = R.array.stepsMemberUnitRes;
    public static final int stepsMostTrackTitleRes = R.array.stepsMostTrackTitleRes;
    public static final int storeSkus = R.array.storeSkus;
    /**
     * supported_countries and supported_country_codes are separate arrays; nothing here ties their
     * lengths or order together, so any pairing by index is kept by the resources alone.
     */
    public static final int supported_countries = R.array.supported_countries;
    public static final int supported_country_codes = R.array.supported_country_codes;
    public static final int welcomeBackgrounds = R.array.welcomeBackgrounds;
}
