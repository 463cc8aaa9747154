/*
 * A second table of array resource ids, each equal to the R.array field of the same name. No name
 * appears both here and in ArrayIds, so each array has one constant to reach it.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Array resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class ArrayRes2 {
    /**
     * Private constructor: the class only holds ids.
     */
    private ArrayRes2() {
    }

    public static final int defaultSkus = R.array.defaultSkus;
    public static final int durationSkus = R.array.durationSkus;
    public static final int e = R.array.e;
    public static final int feelingLabels = R.array.feelingLabels;
    public static final int genderOptions = R.array.genderOptions;
    public static final int geoSkus = R.array.geoSkus;
    /**
     * The icons arrays match the titles arrays by suffix (Default, Subscribed, WithSettings); the
     * ids do not enforce equal lengths.
     */
    public static final int iconsDefault = R.array.iconsDefault;
    public static final int iconsSubscribed = R.array.iconsSubscribed;
    public static final int iconsWithSettings = R.array.iconsWithSettings;
    public static final int scoreThresholds = R.array.scoreThresholds;
    /**
     * skuDurationKeys and skuDurationValues are two arrays with nothing here keeping them the same
     * length.
     */
    public static final int skuDurationKeys = R.array.skuDurationKeys;
    public static final int skuDurationValues = R.array.skuDurationValues;
    public static final int skuDurations = R.array.skuDurations;
    public static final int spinner_categories = R.array.spinner_categories;
    public static final int stringArrayT = R.array.stringArrayT;
    public static final int stringArrayU = R.array.stringArrayU;
    public static final int string_list = R.array.string_list;
    /**
     * supported_themes_res_codes and supported_themes_server_codes are separate arrays; any
     * pairing by index is kept by the resources, not here.
     */
    public static final int supported_themes_res_codes = R.array.supported_themes_res_codes;
    public static final int supported_themes_server_codes = R.array.supported_themes_server_codes;
    public static final int teamOperators = R.array.teamOperators;
    public static final int teamOperatorsTime = R.array.teamOperatorsTime;
    public static final int titlesDefault = R.array.titlesDefault;
    public static final int titlesSubscribed = R.array.titlesSubscribed;
    public static final int titlesWithSettings = R.array.titlesWithSettings;
    public static final int typesBasic = R.array.typesBasic;
    public static final int typesExtended = R.array.typesExtended;
}
