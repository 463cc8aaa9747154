/*
 * Gives drawables a set of Java names, one static int per drawable; a field holds only the int id,
 * so a caller passes it to a resource lookup to get the image itself.
 */
package app.resources;

import com.mitefen.R;

/**
 * Drawable resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class AppConstants {
    /**
     * Private, so the class is only a namespace for its static fields and no instance can be made
     * outside it.
     */
    private AppConstants() {
    }

    /**
     * The upper-case ICON_ names stand for the lower-case icon_ files; renaming a drawable means
     * editing only the R reference on the right, while callers keep these names.
     */
    public static final int ICON_AUDIO = R.drawable.icon_audio;
    public static final int ICON_BOOKING = R.drawable.icon_booking;
    public static final int ICON_DEFAULT = R.drawable.icon_default;
    public static final int ICON_LIVE_SESSION = R.drawable.icon_live_session;
    public static final int ICON_PICTURE = R.drawable.icon_picture;
    public static final int ICON_TEXT = R.drawable.icon_text;
    public static final int ICON_VIDEO = R.drawable.icon_video;
    public static final int WHATS_NEXT_TYPE = R.drawable.whats_next_type;
    public static final int defaultErrorImage = R.drawable.default_error_image;
    public static final int defaultHeaderImage = R.drawable.default_header_image;
    public static final int defaultSessionImage = R.drawable.default_session_image;
    public static final int ic_arrow = R.drawable.ic_arrow;
    public static final int ic_info = R.drawable.ic_info;
    public static final int ic_program_partner = R.drawable.ic_program_partner;
    public static final int ic_program_sessions = R.drawable.ic_program_sessions;
    /**
     * Here the camelCase field names map to snake_case file names, e.g. iconActionPrimary to
     * icon_action_primary.
     */
    public static final int iconActionPrimary = R.drawable.icon_action_primary;
    public static final int iconActionSecondary = R.drawable.icon_action_secondary;
    public static final int iconPrimary = R.drawable.icon_primary;
    public static final int iconSecondary = R.drawable.icon_secondary;
    public static final int iconTertiary = R.drawable.icon_tertiary;
    public static final int program_image_placeholder = R.drawable.program_image_placeholder;
    public static final int statusCancelledIcon = R.drawable.status_cancelled_icon;
    public static final int statusConfirmedIcon = R.drawable.status_confirmed_icon;
}
