package app.resources;

import com.mitefen.R;

/**
 * Theme attributes under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class AttrIds {
    private AttrIds() {
    }

    public static final int brandBoldItalicFont = R.attr.brandBoldItalicFont;
    public static final int brandHighlightColor = R.attr.brandHighlightColor;
}
