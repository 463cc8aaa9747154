package app.platform.mobile.common;

import com.mitefen.R;

/**
 * Styleable arrays and attribute indexes under the names the code uses. Each field is R's own value,
 * so the indexes stay compile-time constants and the arrays are R's own.
 */
public final class Styleable {
    private Styleable() {
    }

    public static final int[] CustomToolbar = R.styleable.CustomToolbar;
    public static final int CustomToolbar_backgroundColor = R.styleable.CustomToolbar_backgroundColor;
    public static final int CustomToolbar_disabledColor = R.styleable.CustomToolbar_disabledColor;
    public static final int CustomToolbar_enabledColor = R.styleable.CustomToolbar_enabledColor;
    public static final int CustomToolbar_iconColor = R.styleable.CustomToolbar_iconColor;
    public static final int CustomToolbar_secondaryColor = R.styleable.CustomToolbar_secondaryColor;
    public static final int CustomToolbar_titleColor = R.styleable.CustomToolbar_titleColor;
}
