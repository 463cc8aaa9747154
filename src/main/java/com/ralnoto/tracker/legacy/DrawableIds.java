/*
 * Gathers drawable resource ids from R.drawable under the names the code uses, so views and
 * adapters can take their images from one class. Each field is an id, not an image. Callers load
 * it through resources or a context, which can return a different drawable for each configuration.
 * Some resources appear under more than one field, and each of those fields holds the same id. The
 * private constructor limits the class to static use.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Drawable resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    /**
     * The upper-case fields map to lower-case snake_case resources; for example, ACTIVITIES_ICON
     * reads activities_icon. Renaming a drawable file changes its R field, so the same change is
     * needed here.
     */
    public static final int ACTIVITIES_ICON = R.drawable.activities_icon;
    public static final int DISABLED_ICON_BACKGROUND = R.drawable.disabled_icon_background;
    /**
     * HOME_AS_UP_INDICATOR, homeAsUpIndicator and home_as_up_indicator all copy
     * R.drawable.home_as_up_indicator, so they hold the same id and compare equal. Pointing one of
     * them at another resource leaves the other two where they are.
     */
    public static final int HOME_AS_UP_INDICATOR = R.drawable.home_as_up_indicator;
    public static final int STEPS_ICON = R.drawable.steps_icon;
    /**
     * The eight WEEK_ITEM fields name distinct resources. Only START and END have a LAST_COMPLETED
     * form, so code that picks among them cannot ask for one under SINGLE.
     */
    public static final int WEEK_ITEM_END_COMPLETED = R.drawable.week_item_end_completed;
    public static final int WEEK_ITEM_END_LAST_COMPLETED = R.drawable.week_item_end_last_completed;
    public static final int WEEK_ITEM_END_PENDING = R.drawable.week_item_end_pending;
    public static final int WEEK_ITEM_SINGLE_COMPLETED = R.drawable.week_item_single_completed;
    public static final int WEEK_ITEM_SINGLE_PENDING = R.drawable.week_item_single_pending;
    public static final int WEEK_ITEM_START_COMPLETED = R.drawable.week_item_start_completed;
    public static final int WEEK_ITEM_START_LAST_COMPLETED = R.drawable.week_item_start_last_completed;
    public static final int WEEK_ITEM_START_PENDING = R.drawable.week_item_start_pending;
    /**
     * From here on, camelCase fields map to snake_case files, for example arrowIcon to arrow_icon,
     * while snake_case fields match the file name exactly.
     */
    public static final int arrowIcon = R.drawable.arrow_icon;
    public static final int arrow_down = R.drawable.arrow_down;
    public static final int arrow_up = R.drawable.arrow_up;
    public static final int baseline_add_24 = R.drawable.baseline_add_24;
    public static final int baseline_error_outline_24 = R.drawable.baseline_error_outline_24;
    public static final int body_progress = R.drawable.body_progress;
    public static final int cameraTile = R.drawable.camera_tile;
    public static final int cardDecorationDrawable = R.drawable.card_decoration_drawable;
    public static final int cardIconDrawable = R.drawable.card_icon_drawable;
    public static final int cardSecondaryIconDrawable = R.drawable.card_secondary_icon_drawable;
    public static final int coach_progress = R.drawable.coach_progress;
    public static final int collapseArrow = R.drawable.collapse_arrow;
    public static final int collapseIcon = R.drawable.collapse_icon;
    public static final int collapsedArrow = R.drawable.collapsed_arrow;
    public static final int cropIcon = R.drawable.crop_icon;
    public static final int defaultButtonBackground = R.drawable.default_button_background;
    public static final int defaultIconBackground = R.drawable.default_icon_background;
    public static final int empty_header_normal = R.drawable.empty_header_normal;
    public static final int end_icon = R.drawable.end_icon;
    /**
     * Each logo field points at its own drawable for an outside service. Nothing in this class
     * maps a source name to a logo, so callers have to make that choice themselves.
     */
    public static final int endomondoLogo = R.drawable.endomondo_logo;
    public static final int expandArrow = R.drawable.expand_arrow;
    public static final int expandIcon = R.drawable.expand_icon;
    public static final int expandedArrow = R.drawable.expanded_arrow;
    public static final int fitbitLogo = R.drawable.fitbit_logo;
    public static final int galleryTile = R.drawable.gallery_tile;
    public static final int garminLogo = R.drawable.garmin_logo;
    public static final int goalAdd = R.drawable.goal_add;
    public static final int goalAdded = R.drawable.goal_added;
    public static final int goalDone = R.drawable.goal_done;
    public static final int googleFitLogo = R.drawable.google_fit_logo;
    /**
     * homeAsUpIndicator repeats the id of HOME_AS_UP_INDICATOR. home_as_up and home_as_up_icon, by
     * contrast, are two further resources of their own.
     */
    public static final int homeAsUpIndicator = R.drawable.home_as_up_indicator;
    public static final int homeIndicatorIcon = R.drawable.home_indicator_icon;
    public static final int home_as_up = R.drawable.home_as_up;
    public static final int home_as_up_icon = R.drawable.home_as_up_icon;
    public static final int home_as_up_indicator = R.drawable.home_as_up_indicator;
    /**
     * icBack and ic_back both read R.drawable.ic_back and hold the same id.
     */
    public static final int icBack = R.drawable.ic_back;
    public static final int ic_activity = R.drawable.ic_activity;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_background_black = R.drawable.ic_background_black;
    public static final int ic_background_white = R.drawable.ic_background_white;
    public static final int ic_default_avatar = R.drawable.ic_default_avatar;
    public static final int ic_indulgences = R.drawable.ic_indulgences;
    public static final int ic_lifestyle_progress = R.drawable.ic_lifestyle_progress;
    public static final int ic_mental_wellbeing = R.drawable.ic_mental_wellbeing;
    public static final int ic_mindfulness = R.drawable.ic_mindfulness;
    public static final int ic_nutrition = R.drawable.ic_nutrition;
    public static final int ic_physical_health = R.drawable.ic_physical_health;
    public static final int ic_points_details = R.drawable.ic_points_details;
    public static final int ic_purpose_and_community = R.drawable.ic_purpose_and_community;
    public static final int iconBackground = R.drawable.icon_background;
    public static final int imagePlaceholder = R.drawable.image_placeholder;
    public static final int invitedIcon = R.drawable.invited_icon;
    public static final int itemBackground = R.drawable.item_background;
    public static final int jawboneLogo = R.drawable.jawbone_logo;
    public static final int leaderboardBackground = R.drawable.leaderboard_background;
    /**
     * likeActive and likeInactive are two separate resources, so a view that toggles a like state
     * sets one id or the other.
     */
    public static final int likeActive = R.drawable.like_active;
    public static final int likeInactive = R.drawable.like_inactive;
    public static final int logoBackground = R.drawable.logo_background;
    public static final int misfitLogo = R.drawable.misfit_logo;
    public static final int movesAppLogo = R.drawable.moves_app_logo;
    public static final int navigationItemBackground = R.drawable.navigation_item_background;
    public static final int navigationItemValueBackground = R.drawable.navigation_item_value_background;
    public static final int nutritionQuizPlaceholder = R.drawable.nutrition_quiz_placeholder;
    public static final int nutrition_quiz_header = R.drawable.nutrition_quiz_header;
    public static final int ouraLogo = R.drawable.oura_logo;
    public static final int oval_mask_2 = R.drawable.oval_mask_2;
    /**
     * palette_1 to palette_3 are three separate drawables. Choosing one by number works only where
     * a caller maps an index to these fields.
     */
    public static final int palette_1 = R.drawable.palette_1;
    public static final int palette_2 = R.drawable.palette_2;
    public static final int palette_3 = R.drawable.palette_3;
    public static final int photoContestPlaceholder = R.drawable.photo_contest_placeholder;
    public static final int photo_challenge_header = R.drawable.photo_challenge_header;
    public static final int placeholderIcon = R.drawable.placeholder_icon;
    public static final int polarLogo = R.drawable.polar_logo;
    /**
     * primaryServiceLogo and secondaryServiceLogo are resources in their own right, not aliases of
     * any of the service logo fields above.
     */
    public static final int primaryServiceLogo = R.drawable.primary_service_logo;
    public static final int rect = R.drawable.rect;
    public static final int runkeeperLogo = R.drawable.runkeeper_logo;
    public static final int secondaryServiceLogo = R.drawable.secondary_service_logo;
    public static final int seek_bar_thumb = R.drawable.seek_bar_thumb;
    public static final int setting_background = R.drawable.setting_background;
    public static final int setting_background_customized = R.drawable.setting_background_customized;
    public static final int shareLogo = R.drawable.share_logo;
    public static final int st_heartrate_icon = R.drawable.st_heartrate_icon;
    public static final int startButtonBackground = R.drawable.start_button_background;
    public static final int stravaLogo = R.drawable.strava_logo;
    public static final int suuntoLogo = R.drawable.suunto_logo;
    public static final int tomtomLogo = R.drawable.tomtom_logo;
    public static final int weight_icon_background = R.drawable.weight_icon_background;
    /**
     * A new drawable can only be reached through this class once a field is added for it. A field
     * naming a resource that no longer exists stops the build.
     */
    public static final int withingsLogo = R.drawable.withings_logo;
}
