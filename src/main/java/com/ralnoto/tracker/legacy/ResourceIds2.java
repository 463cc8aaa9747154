/*
 * Holds int identifiers for the legacy tracker code as public static final fields of a final class
 * with no methods. The first run is literal ints named by sequence number, in strictly ascending
 * order with gaps between some values. The second run copies ids from the drawable section of the
 * app's generated R class under the names the code uses, and a few of those names alias the same
 * drawable. There is no mutable state and no call order to respect.
 */
package com.ralnoto.tracker.legacy;

/**
 * Raw resource ids used by the legacy tracker code.
 */
public final class ResourceIds2 {
    /**
     * Each field in this numbered run has a literal initializer, so it is a constant variable
     * whose value is copied into any class that reads it at compile time; a changed number here
     * only reaches callers that are recompiled. The same property lets these names serve as case
     * labels in a switch.
     */
    public static final int resourceId001 = 2131230815;
    public static final int resourceId002 = 2131230816;
    public static final int resourceId003 = 2131230817;
    public static final int resourceId004 = 2131230818;
    /**
     * resourceId001 through resourceId004 are consecutive (2131230815 to 2131230818), but
     * resourceId005 is 2131230820, so 2131230819 has no name in this list; the suffixes count
     * entries, not the distance between values.
     */
    public static final int resourceId005 = 2131230820;
    /**
     * Across the whole run the values strictly increase with the suffix and no two are equal, so
     * each number maps to exactly one name and the list can be searched by value in order.
     */
    public static final int resourceId006 = 2131230832;
    public static final int resourceId007 = 2131230833;
    public static final int resourceId008 = 2131230856;
    public static final int resourceId009 = 2131230863;
    public static final int resourceId010 = 2131230892;
    public static final int resourceId011 = 2131230893;
    public static final int resourceId012 = 2131230902;
    public static final int resourceId013 = 2131230903;
    public static final int resourceId014 = 2131230904;
    public static final int resourceId015 = 2131230912;
    public static final int resourceId016 = 2131230915;
    public static final int resourceId017 = 2131230927;
    public static final int resourceId018 = 2131230928;
    public static final int resourceId019 = 2131230931;
    public static final int resourceId020 = 2131230936;
    public static final int resourceId021 = 2131230939;
    /**
     * Here the run steps from 2131230939 to 2131231007, a jump of 68, while the suffix only moves
     * from 021 to 022.
     */
    public static final int resourceId022 = 2131231007;
    public static final int resourceId023 = 2131231008;
    public static final int resourceId024 = 2131231009;
    public static final int resourceId025 = 2131231013;
    public static final int resourceId026 = 2131231014;
    public static final int resourceId027 = 2131231027;
    public static final int resourceId028 = 2131231028;
    public static final int resourceId029 = 2131231029;
    public static final int resourceId030 = 2131231041;
    public static final int resourceId031 = 2131231074;
    public static final int resourceId032 = 2131231075;
    public static final int resourceId033 = 2131231089;
    public static final int resourceId034 = 2131231097;
    public static final int resourceId035 = 2131231104;
    public static final int resourceId036 = 2131231105;
    public static final int resourceId037 = 2131231119;
    /**
     * From resourceId037 at 2131231119 to this entry at 2131231257 is a step of 138, the second
     * widest in the run.
     */
    public static final int resourceId038 = 2131231257;
    public static final int resourceId039 = 2131231259;
    public static final int resourceId040 = 2131231264;
    public static final int resourceId041 = 2131231272;
    public static final int resourceId042 = 2131231280;
    public static final int resourceId043 = 2131231284;
    public static final int resourceId044 = 2131231287;
    public static final int resourceId045 = 2131231296;
    public static final int resourceId046 = 2131231297;
    public static final int resourceId047 = 2131231298;
    public static final int resourceId048 = 2131231307;
    public static final int resourceId049 = 2131231310;
    public static final int resourceId050 = 2131231312;
    public static final int resourceId051 = 2131231313;
    public static final int resourceId052 = 2131231314;
    public static final int resourceId053 = 2131231345;
    public static final int resourceId054 = 2131231348;
    public static final int resourceId055 = 2131231352;
    public static final int resourceId056 = 2131231364;
    public static final int resourceId057 = 2131231375;
    public static final int resourceId058 = 2131231380;
    public static final int resourceId059 = 2131231383;
    public static final int resourceId060 = 2131231384;
    public static final int resourceId061 = 2131231394;
    public static final int resourceId062 = 2131231399;
    public static final int resourceId063 = 2131231409;
    public static final int resourceId064 = 2131231410;
    public static final int resourceId065 = 2131231418;
    public static final int resourceId066 = 2131231425;
    public static final int resourceId067 = 2131231437;
    public static final int resourceId068 = 2131231446;
    public static final int resourceId069 = 2131231447;
    public static final int resourceId070 = 2131231449;
    public static final int resourceId071 = 2131231455;
    public static final int resourceId072 = 2131231456;
    public static final int resourceId073 = 2131231457;
    public static final int resourceId074 = 2131231476;
    public static final int resourceId075 = 2131231477;
    public static final int resourceId076 = 2131231480;
    public static final int resourceId077 = 2131231482;
    public static final int resourceId078 = 2131231490;
    public static final int resourceId079 = 2131231492;
    public static final int resourceId080 = 2131231511;
    public static final int resourceId081 = 2131231523;
    public static final int resourceId082 = 2131231554;
    public static final int resourceId083 = 2131231559;
    public static final int resourceId084 = 2131231565;
    public static final int resourceId085 = 2131231570;
    public static final int resourceId086 = 2131231574;
    public static final int resourceId087 = 2131231578;
    public static final int resourceId088 = 2131231639;
    public static final int resourceId089 = 2131231662;
    public static final int resourceId090 = 2131231663;
    public static final int resourceId091 = 2131231679;
    public static final int resourceId092 = 2131231680;
    public static final int resourceId093 = 2131231681;
    public static final int resourceId094 = 2131231697;
    public static final int resourceId095 = 2131231699;
    public static final int resourceId096 = 2131231700;
    public static final int resourceId097 = 2131231702;
    public static final int resourceId098 = 2131231716;
    public static final int resourceId099 = 2131231727;
    public static final int resourceId100 = 2131231750;
    public static final int resourceId101 = 2131231758;
    public static final int resourceId102 = 2131231793;
    public static final int resourceId103 = 2131231795;
    public static final int resourceId104 = 2131231798;
    public static final int resourceId105 = 2131231807;
    public static final int resourceId106 = 2131231839;
    public static final int resourceId107 = 2131231847;
    public static final int resourceId108 = 2131231858;
    public static final int resourceId109 = 2131231861;
    public static final int resourceId110 = 2131231862;
    public static final int resourceId111 = 2131231867;
    public static final int resourceId112 = 2131231887;
    public static final int resourceId113 = 2131231889;
    public static final int resourceId114 = 2131231916;
    public static final int resourceId115 = 2131231923;
    /**
     * From resourceId115 at 2131231923 to this entry at 2131232069 is a step of 146, the widest in
     * the run.
     */
    public static final int resourceId116 = 2131232069;
    public static final int resourceId117 = 2131232076;
    public static final int resourceId118 = 2131232094;
    public static final int resourceId119 = 2131232096;
    public static final int resourceId120 = 2131232098;
    public static final int resourceId121 = 2131232099;
    public static final int resourceId122 = 2131232101;
    public static final int resourceId123 = 2131232103;
    public static final int resourceId124 = 2131232104;
    public static final int resourceId125 = 2131232106;
    /**
     * Last numbered entry; the run spans 2131230815 to 2131232124, which is 1310 values inclusive,
     * and only the 126 listed ones have names here.
     */
    public static final int resourceId126 = 2131232124;

    // Names the code uses, pointing at the app's R (compile-time constants).
    public static final int R = com.mitefen.R.drawable.r;
    /**
     * Because this class declares a field named R, an unqualified R.drawable inside it would
     * resolve to that int field under Java's obscuring rule and fail to compile, so every
     * reference in this block spells out the fully qualified R class.
     */
    public static final int activityIcon = com.mitefen.R.drawable.activity_icon;
    public static final int addPhotoIcon = com.mitefen.R.drawable.add_photo_icon;
    public static final int addTileImage = com.mitefen.R.drawable.add_tile_image;
    public static final int agreeIconChecked = com.mitefen.R.drawable.agree_icon_checked;
    public static final int agreeIconUnchecked = com.mitefen.R.drawable.agree_icon_unchecked;
    /**
     * These named fields take their values from the generated class when this file is compiled, so
     * unlike the literal run above they follow the drawable names rather than numbers written into
     * the source.
     */
    public static final int appLogo = com.mitefen.R.drawable.app_logo;
    public static final int arrowRight = com.mitefen.R.drawable.arrow_right;
    public static final int bestPhotoPlaceholder = com.mitefen.R.drawable.best_photo_placeholder;
    public static final int bloodPressureIcon = com.mitefen.R.drawable.blood_pressure_icon;
    public static final int bloodworksIcon = com.mitefen.R.drawable.bloodworks_icon;
    public static final int bookingIcon = com.mitefen.R.drawable.booking_icon;
    public static final int checkedStatusBackground = com.mitefen.R.drawable.checked_status_background;
    public static final int chevronLeft = com.mitefen.R.drawable.chevron_left;
    public static final int chevronRight = com.mitefen.R.drawable.chevron_right;
    public static final int circleBackground = com.mitefen.R.drawable.circle_background;
    public static final int circleComplete = com.mitefen.R.drawable.circle_complete;
    public static final int circleIncomplete = com.mitefen.R.drawable.circle_incomplete;
    public static final int defaultEventIcon = com.mitefen.R.drawable.default_event_icon;
    public static final int defaultHeaderIcon = com.mitefen.R.drawable.default_header_icon;
    /**
     * Names in this block mix camelCase and snake_case; the style of a field name says nothing
     * about the drawable, since each field simply holds the id of the R.drawable entry on its
     * right.
     */
    public static final int done_button_background = com.mitefen.R.drawable.done_button_background;
    public static final int done_button_background_single = com.mitefen.R.drawable.done_button_background_single;
    public static final int feedback_background = com.mitefen.R.drawable.feedback_background;
    public static final int feedback_background_read_only = com.mitefen.R.drawable.feedback_background_read_only;
    public static final int feelingBackground = com.mitefen.R.drawable.feeling_background;
    public static final int goalIcon = com.mitefen.R.drawable.goal_icon;
    public static final int header_placeholder = com.mitefen.R.drawable.header_placeholder;
    /**
     * homeAsUpIcon, homeAsUpIndicator, icHomeAsUp, ic_home_as_up, ic_home_up and upIndicator are
     * six fields over five drawables, because icHomeAsUp and ic_home_as_up read the same R entry.
     */
    public static final int homeAsUpIcon = com.mitefen.R.drawable.home_as_up_icon;
    public static final int homeAsUpIndicator = com.mitefen.R.drawable.home_as_up_indicator;
    public static final int huaweiHealthImage = com.mitefen.R.drawable.huawei_health_image;
    public static final int icAdd = com.mitefen.R.drawable.ic_add;
    /**
     * icBack and ic_back further down both read R.drawable.ic_back, so they always hold the same
     * value.
     */
    public static final int icBack = com.mitefen.R.drawable.ic_back;
    public static final int icHomeAsUp = com.mitefen.R.drawable.ic_home_as_up;
    public static final int icLiveMap = com.mitefen.R.drawable.ic_live_map;
    public static final int ic_back = com.mitefen.R.drawable.ic_back;
    public static final int ic_earned = com.mitefen.R.drawable.ic_earned;
    public static final int ic_finish_marker = com.mitefen.R.drawable.ic_finish_marker;
    /**
     * ic_home_as_up duplicates icHomeAsUp above, as both are R.drawable.ic_home_as_up; if both are
     * constants, a switch that lists the two as case labels would not compile.
     */
    public static final int ic_home_as_up = com.mitefen.R.drawable.ic_home_as_up;
    public static final int ic_home_up = com.mitefen.R.drawable.ic_home_up;
    public static final int ic_notif = com.mitefen.R.drawable.ic_notif;
    public static final int ic_split_marker = com.mitefen.R.drawable.ic_split_marker;
    public static final int ic_start_marker = com.mitefen.R.drawable.ic_start_marker;
    public static final int iconBackground = com.mitefen.R.drawable.icon_background;
    public static final int iconBackgroundShape = com.mitefen.R.drawable.icon_background_shape;
    public static final int iconBadgeBackground = com.mitefen.R.drawable.icon_badge_background;
    public static final int imagePlaceholder = com.mitefen.R.drawable.image_placeholder;
    /**
     * image_placeholder repeats imagePlaceholder on the line above and shares
     * R.drawable.image_placeholder, so code comparing against either name matches the same id.
     */
    public static final int image_placeholder = com.mitefen.R.drawable.image_placeholder;
    public static final int mind_progress = com.mitefen.R.drawable.mind_progress;
    public static final int notificationIconDefault = com.mitefen.R.drawable.notification_icon_default;
    public static final int nutritionIcon = com.mitefen.R.drawable.nutrition_icon;
    public static final int nutritionQuizChallengeCover = com.mitefen.R.drawable.nutrition_quiz_challenge_cover;
    public static final int nutritionQuizPlaceholder = com.mitefen.R.drawable.nutrition_quiz_placeholder;
    public static final int photoChallengeCover = com.mitefen.R.drawable.photo_challenge_cover;
    public static final int photoChallengeImage = com.mitefen.R.drawable.photo_challenge_image;
    public static final int photoChallengePlaceholder = com.mitefen.R.drawable.photo_challenge_placeholder;
    public static final int pointsStripeBackground = com.mitefen.R.drawable.points_stripe_background;
    public static final int purpose_progress = com.mitefen.R.drawable.purpose_progress;
    public static final int quizChallengeBackground = com.mitefen.R.drawable.quiz_challenge_background;
    public static final int quizChallengeImage = com.mitefen.R.drawable.quiz_challenge_image;
    public static final int rewardIcon = com.mitefen.R.drawable.reward_icon;
    public static final int seekBarThumb = com.mitefen.R.drawable.seek_bar_thumb;
    public static final int signInServiceImage = com.mitefen.R.drawable.sign_in_service_image;
    public static final int sleepIcon = com.mitefen.R.drawable.sleep_icon;
    public static final int smallIconFallback = com.mitefen.R.drawable.small_icon_fallback;
    public static final int socialIcon = com.mitefen.R.drawable.social_icon;
    public static final int stepsIcon = com.mitefen.R.drawable.steps_icon;
    public static final int tabIndicator = com.mitefen.R.drawable.tab_indicator;
    public static final int tabIndicatorSelected = com.mitefen.R.drawable.tab_indicator_selected;
    public static final int tabIndicatorUnselected = com.mitefen.R.drawable.tab_indicator_unselected;
    public static final int toolbarMenuIcon = com.mitefen.R.drawable.toolbar_menu_icon;
    public static final int uncheckedStatusBackground = com.mitefen.R.drawable.unchecked_status_background;
    public static final int upIndicator = com.mitefen.R.drawable.up_indicator;
    public static final int waistIcon = com.mitefen.R.drawable.waist_icon;
    /**
     * Last named entry; the block holds 74 fields including R, and with three pairs of aliases
     * they cover 71 distinct drawables.
     */
    public static final int weightIcon = com.mitefen.R.drawable.weight_icon;
}
