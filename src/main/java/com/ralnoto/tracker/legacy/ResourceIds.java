/*
 * Gathers resource ids from the app's generated R class into one holder that cannot be
 * instantiated, so other code can use them under the names given here. Most fields are theme
 * attributes from R.attr, four come from R.layout and three from R.drawable. The kind of id
 * decides its use: an attribute id has to be resolved against a theme, while a layout or drawable
 * id goes straight to inflation or drawable loading. The fields are final, so their values do not
 * change after class initialization.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Theme attributes, drawable resources, layout resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class ResourceIds {
    /**
     * The private constructor keeps callers from creating instances; the class only carries its
     * static fields.
     */
    private ResourceIds() {
    }

    /**
     * The three upper-case BACKGROUND_ fields are theme attributes like most of the others. An
     * attribute id is not itself a color or drawable, so it has to be resolved through the current
     * theme (for example with obtainStyledAttributes or resolveAttribute) before use.
     */
    public static final int BACKGROUND_DRAWABLE = R.attr.BACKGROUND_DRAWABLE;
    public static final int BACKGROUND_IMAGE = R.attr.BACKGROUND_IMAGE;
    public static final int BACKGROUND_TINT = R.attr.BACKGROUND_TINT;
    public static final int accentBarChartStyle = R.attr.accentBarChartStyle;
    public static final int accentColor = R.attr.accentColor;
    public static final int acceptedColor = R.attr.acceptedColor;
    public static final int actionColorPrimary = R.attr.actionColorPrimary;
    public static final int actionColorSecondary = R.attr.actionColorSecondary;
    public static final int activeTrackingButtonStyle = R.attr.activeTrackingButtonStyle;
    public static final int activityTheme = R.attr.activityTheme;
    public static final int averageScoreColor = R.attr.averageScoreColor;
    public static final int axisStyle = R.attr.axisStyle;
    public static final int backgroundPattern = R.attr.backgroundPattern;
    public static final int badgeBackgroundColorAttr = R.attr.badgeBackgroundColorAttr;
    public static final int badgeTextColorAttr = R.attr.badgeTextColorAttr;
    public static final int barChartStyle = R.attr.barChartStyle;
    public static final int barColor = R.attr.barColor;
    public static final int borderedBarChartStyle = R.attr.borderedBarChartStyle;
    public static final int bullsEyeCenterColor = R.attr.bullsEyeCenterColor;
    public static final int bullsEyeLineColor = R.attr.bullsEyeLineColor;
    public static final int bullsEyeMarkerColor = R.attr.bullsEyeMarkerColor;
    public static final int bullsEyeMarkerIcon = R.attr.bullsEyeMarkerIcon;
    public static final int chartStyle = R.attr.chartStyle;
    /**
     * Unlike the attribute ids around it, this is an R.layout id and goes to a layout inflater,
     * not a theme lookup; the same holds for checkYourCoachLayout, coachObjectiveItemLayout and
     * ic_delete_input.
     */
    public static final int chartsCarouselLayout = R.layout.charts_carousel_layout;
    public static final int checkYourCoachLayout = R.layout.check_your_coach_layout;
    public static final int checkedStatusTint = R.attr.checkedStatusTint;
    public static final int coachHeaderStyle = R.attr.coachHeaderStyle;
    public static final int coachObjectiveItemLayout = R.layout.coach_objective_item_layout;
    public static final int coachSkinColor = R.attr.coachSkinColor;
    public static final int dashboardHeaderImage = R.attr.dashboardHeaderImage;
    public static final int dashboardTabStyle = R.attr.dashboardTabStyle;
    public static final int datePickerHighlight = R.attr.datePickerHighlight;
    public static final int defaultColor = R.attr.defaultColor;
    public static final int defaultTextColor = R.attr.defaultTextColor;
    /**
     * A drawable id, loaded directly by resource id rather than looked up through a theme
     * attribute.
     */
    public static final int defaultUserHeader = R.drawable.default_user_header;
    public static final int dialogButtonTextColor = R.attr.dialogButtonTextColor;
    public static final int dividerStyle = R.attr.dividerStyle;
    public static final int drawerStyle = R.attr.drawerStyle;
    public static final int editLocationStyle = R.attr.editLocationStyle;
    public static final int emptyChartTextColor = R.attr.emptyChartTextColor;
    public static final int extra_text_color = R.attr.extra_text_color;
    public static final int feedbackReadOnlyBackgroundTint = R.attr.feedbackReadOnlyBackgroundTint;
    public static final int friendHeaderStyle = R.attr.friendHeaderStyle;
    public static final int gridStyle = R.attr.gridStyle;
    public static final int groupsValueBackground = R.attr.groupsValueBackground;
    public static final int headerStyle = R.attr.headerStyle;
    public static final int hideStartFooter = R.attr.hideStartFooter;
    /**
     * Also a drawable id, read directly like defaultUserHeader rather than through a theme.
     */
    public static final int icArrowBack = R.drawable.ic_arrow_back;
    /**
     * Despite its icon-like name, this field holds an R.layout id, so it must be inflated as a
     * layout; loading it as a drawable would fail.
     */
    public static final int ic_delete_input = R.layout.ic_delete_input;
    public static final int ic_notif = R.attr.ic_notif;
    public static final int iconTint = R.attr.iconTint;
    public static final int iconTintColorAttr = R.attr.iconTintColorAttr;
    public static final int idleButtonStyle = R.attr.idleButtonStyle;
    public static final int likeIconColor = R.attr.likeIconColor;
    public static final int lineChartStyle = R.attr.lineChartStyle;
    public static final int lineMarkerColor = R.attr.lineMarkerColor;
    public static final int linkColor = R.attr.linkColor;
    public static final int loginBackground = R.attr.loginBackground;
    public static final int logoBackgroundColor = R.attr.logoBackgroundColor;
    public static final int logoDrawable = R.attr.logoDrawable;
    public static final int manualEntryHeaderStyle = R.attr.manualEntryHeaderStyle;
    public static final int meDashboardStyle = R.attr.meDashboardStyle;
    public static final int navigationBarColor = R.attr.navigationBarColor;
    public static final int noDataTextColor = R.attr.noDataTextColor;
    /**
     * notificationIcon is a fixed drawable id, while notificationIconAttr on the next line is a
     * theme attribute. Use the attribute form when the icon should vary with the active theme.
     */
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int notificationIconAttr = R.attr.notificationIconAttr;
    public static final int notificationItemStyle = R.attr.notificationItemStyle;
    public static final int notificationsViewStyle = R.attr.notificationsViewStyle;
    public static final int pendingColor = R.attr.pendingColor;
    public static final int primaryColor = R.attr.primaryColor;
    public static final int primaryLogoTint = R.attr.primaryLogoTint;
    /**
     * resIdLowA, resIdLowW and resIdLowX0 are theme attributes like their neighbours and are
     * resolved the same way.
     */
    public static final int resIdLowA = R.attr.resIdLowA;
    public static final int resIdLowW = R.attr.resIdLowW;
    public static final int resIdLowX0 = R.attr.resIdLowX0;
    public static final int rewardsCardAppearance = R.attr.rewardsCardAppearance;
    public static final int rewardsTextAppearance = R.attr.rewardsTextAppearance;
    public static final int rewardsTotalStyle = R.attr.rewardsTotalStyle;
    public static final int screenBackground = R.attr.screenBackground;
    public static final int secondaryColor = R.attr.secondaryColor;
    public static final int secondaryLogoTint = R.attr.secondaryLogoTint;
    public static final int sectionHeaderStyle = R.attr.sectionHeaderStyle;
    public static final int see_all_icon_tint = R.attr.see_all_icon_tint;
    /**
     * seekBarThumbTint and seek_bar_thumb_tint map to two separate R.attr entries. A theme can set
     * one without the other, and reading one never returns the value of the other.
     */
    public static final int seekBarThumbTint = R.attr.seekBarThumbTint;
    public static final int seek_bar_thumb_tint = R.attr.seek_bar_thumb_tint;
    public static final int shareLogo = R.attr.shareLogo;
    public static final int shareLogoTint = R.attr.shareLogoTint;
    public static final int sliderAccentColor = R.attr.sliderAccentColor;
    public static final int sliderReadOnlyAccentColor = R.attr.sliderReadOnlyAccentColor;
    public static final int sliderReadOnlyTextColor = R.attr.sliderReadOnlyTextColor;
    public static final int sliderTextColor = R.attr.sliderTextColor;
    /**
     * smallIconDefault is a theme attribute, not a drawable id, so it needs theme resolution
     * before it can be used as an icon.
     */
    public static final int smallIconDefault = R.attr.smallIconDefault;
    public static final int stackedBarChartStyle = R.attr.stackedBarChartStyle;
    public static final int startTrackingButtonStyle = R.attr.startTrackingButtonStyle;
    public static final int statusBarColor = R.attr.statusBarColor;
    public static final int tertiaryColor = R.attr.tertiaryColor;
    public static final int totalPointsIllustrationColor = R.attr.totalPointsIllustrationColor;
    public static final int totalPointsStyle = R.attr.totalPointsStyle;
    public static final int trackedTextColor = R.attr.trackedTextColor;
    public static final int trackingButtonStyle = R.attr.trackingButtonStyle;
    public static final int userHeaderStyleAttr = R.attr.userHeaderStyleAttr;
    public static final int userScoreColor = R.attr.userScoreColor;
    public static final int valueBackground = R.attr.valueBackground;
    /**
     * weightIconBackground and weightIconBackgroundColor are separate attributes, as are the other
     * near-duplicate pairs here, such as iconTint and iconTintColorAttr. Read the one the theme
     * actually defines.
     */
    public static final int weightIconBackground = R.attr.weightIconBackground;
    public static final int weightIconBackgroundColor = R.attr.weightIconBackgroundColor;
    public static final int weightIconColor = R.attr.weightIconColor;
}
