/*
 * Gives the code a fixed set of int string-resource ids, each read straight from R.string of the
 * com.mitefen package. Most fields carry their resource's own name, but a few point at a resource
 * with another name, so a field's name can't be used to guess which text it shows. Renaming a
 * resource in R means updating its line here too.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * String resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class Strings {
    /**
     * Only constants live here, so the private constructor keeps anyone from making an instance.
     */
    private Strings() {
    }

    public static final int Fj = R.string.Fj;
    public static final int Gj = R.string.Gj;
    public static final int Hj = R.string.Hj;
    public static final int I1 = R.string.I1;
    public static final int Mj = R.string.Mj;
    public static final int Nj = R.string.Nj;
    // the body charts (SocialChallengeChartFragment) take the rows whose title id is theirs: the entries' titles
    public static final int No = R.string.weightTitle;
    public static final int Oj = R.string.Oj;
    public static final int Pj = R.string.Pj;
    public static final int Ti = R.string.Ti;
    public static final int city = R.string.city;
    public static final int country = R.string.country;
    public static final int county = R.string.county;
    /**
     * county and countyHint are separate resources, as are the other field and Hint pairs, so each
     * label and its hint can differ.
     */
    public static final int countyHint = R.string.countyHint;
    public static final int dateOfBirth = R.string.dateOfBirth;
    public static final int dateOfBirthHint = R.string.dateOfBirthHint;
    public static final int dateOfBirthPattern = R.string.dateOfBirthPattern;
    public static final int defaultCountryCode = R.string.defaultCountryCode;
    public static final int defaultLanguageCode = R.string.defaultLanguageCode;
    public static final int firstName = R.string.firstName;
    public static final int genderAtBirth = R.string.genderAtBirth;
    public static final int genderAtBirthHint = R.string.genderAtBirthHint;
    public static final int height = R.string.height;
    public static final int heightImperialFormat = R.string.heightImperialFormat;
    public static final int heightMetricFormat = R.string.heightMetricFormat;
    public static final int lastName = R.string.lastName;
    public static final int n1 = R.string.n1;
    public static final int pb = R.string.pb;
    public static final int t0 = R.string.t0;
    public static final int uj = R.string.uj;
    public static final int vj = R.string.vj;
    /**
     * vo holds the id of R.string.waistTitle, not of a resource named vo.
     */
    public static final int vo = R.string.waistTitle;
    public static final int weight = R.string.weight;
    public static final int weightImperialFormat = R.string.weightImperialFormat;
    public static final int weightMetricFormat = R.string.weightMetricFormat;
    /**
     * x0 and y5 likewise alias R.string.bmiTitle and R.string.bodyFat.
     */
    public static final int x0 = R.string.bmiTitle;
    public static final int y5 = R.string.bodyFat;
}
