/*
 * Holds attribute ids, not values: a caller resolves each one against the current theme to get the
 * colour or resource it points to, so the result depends on which theme applies.
 */
package app.resources;

import com.mitefen.R;

/**
 * Theme attributes under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class AttrRes2 {
    /**
     * No instance can be made; only the static ids are meant to be read.
     */
    private AttrRes2() {
    }

    /**
     * Every field has its attribute's exact name, so renaming an attribute but keeping the field
     * name touches only the right side.
     */
    public static final int backgroundCancelled = R.attr.backgroundCancelled;
    public static final int backgroundParticipant = R.attr.backgroundParticipant;
    public static final int barColorAttr = R.attr.barColorAttr;
    public static final int cardActive = R.attr.cardActive;
    public static final int colorPrimaryAttr = R.attr.colorPrimaryAttr;
    public static final int iconTintDefault = R.attr.iconTintDefault;
    public static final int iconTintParticipant = R.attr.iconTintParticipant;
    public static final int inactive = R.attr.inactive;
    public static final int primaryActive = R.attr.primaryActive;
    public static final int secondaryActive = R.attr.secondaryActive;
    public static final int strokeCancelled = R.attr.strokeCancelled;
    public static final int strokeParticipant = R.attr.strokeParticipant;
    public static final int textColorAttr = R.attr.textColorAttr;
}
