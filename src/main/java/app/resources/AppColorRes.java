package app.resources;

import com.mitefen.R;

/**
 * Colour resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class AppColorRes {
    private AppColorRes() {
    }

    public static final int accentColor = R.color.accentColor;
    public static final int defaultColor = R.color.defaultColor;
    public static final int labelColor = R.color.labelColor;
    public static final int scoreColorExcellent = R.color.scoreColorExcellent;
    public static final int scoreColorFair = R.color.scoreColorFair;
    public static final int scoreColorGood = R.color.scoreColorGood;
    public static final int scoreColorLow = R.color.scoreColorLow;
    public static final int scoreColorVeryGood = R.color.scoreColorVeryGood;
    public static final int toolbarSecondary = R.color.toolbarSecondary;
}
