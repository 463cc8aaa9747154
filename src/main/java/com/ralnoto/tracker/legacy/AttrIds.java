/*
 * Theme attribute ids, each equal to the R.attr field of the same name. An attribute id names a
 * theme slot, not a value: the color, style or drawable behind it comes from whichever theme the
 * resolving Context carries, for example through Theme.resolveAttribute, so one id can yield
 * different values under different themes.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Theme attributes under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class AttrIds {
    /**
     * Private constructor: the class only holds ids.
     */
    private AttrIds() {
    }

    public static final int TRACKED_ICON_BACKGROUND = R.attr.TRACKED_ICON_BACKGROUND;
    public static final int TRACKED_ICON_TINT = R.attr.TRACKED_ICON_TINT;
    public static final int WEEK_ITEM_INCOMPLETE_COLOR = R.attr.WEEK_ITEM_INCOMPLETE_COLOR;
    public static final int WEEK_ITEM_STYLE = R.attr.WEEK_ITEM_STYLE;
    public static final int allowTintDivider = R.attr.allowTintDivider;
    public static final int allowTintScoreIcon = R.attr.allowTintScoreIcon;
    public static final int appColorPrimary = R.attr.appColorPrimary;
    public static final int appColorSecondary = R.attr.appColorSecondary;
    public static final int backgroundPaletteStyle = R.attr.backgroundPaletteStyle;
    public static final int backgroundScoreAverage = R.attr.backgroundScoreAverage;
    public static final int cardSubtitleColor = R.attr.cardSubtitleColor;
    public static final int chart_area_background = R.attr.chart_area_background;
    public static final int coach_header_style = R.attr.coach_header_style;
    /**
     * colorAccent and colorError come from R.attr like the rest, and colorPrimary is kept apart in
     * Attrs.
     */
    public static final int colorAccent = R.attr.colorAccent;
    public static final int colorButtonBackground = R.attr.colorButtonBackground;
    public static final int colorButtonDisabledBackground = R.attr.colorButtonDisabledBackground;
    public static final int colorButtonPressedBackground = R.attr.colorButtonPressedBackground;
    public static final int colorError = R.attr.colorError;
    public static final int colorScoreAverageTextOnPrimary = R.attr.colorScoreAverageTextOnPrimary;
    public static final int colorScoreUserTextOnPrimary = R.attr.colorScoreUserTextOnPrimary;
    public static final int colorSuccess = R.attr.colorSuccess;
    public static final int cropStyle = R.attr.cropStyle;
    public static final int groupHeaderStyle = R.attr.groupHeaderStyle;
    public static final int headerStyle = R.attr.headerStyle;
    public static final int imgIconScoreMarker = R.attr.imgIconScoreMarker;
    public static final int linkColor = R.attr.linkColor;
    public static final int navigationValueBackgroundColor = R.attr.navigationValueBackgroundColor;
    public static final int navigationValueBorderColor = R.attr.navigationValueBorderColor;
    public static final int navigationValueTextColor = R.attr.navigationValueTextColor;
    public static final int progressColor = R.attr.progressColor;
    /**
     * red is a theme attribute, not a fixed color, so what it resolves to changes with the theme.
     */
    public static final int red = R.attr.red;
    public static final int rightColumnBackground = R.attr.rightColumnBackground;
    public static final int stepCompletedBackground = R.attr.stepCompletedBackground;
    public static final int trackCockpitStyle = R.attr.trackCockpitStyle;
    public static final int windowBackgroundDrawable = R.attr.windowBackgroundDrawable;
}
