package app.resources;

import com.mitefen.R;

/**
 * Font resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class AppFonts {
    private AppFonts() {
    }

    public static final int fontBold = R.font.font_bold;
    public static final int fontMedium = R.font.font_medium;
    public static final int fontRegular = R.font.font_regular;
}
