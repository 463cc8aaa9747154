package app;

import com.mitefen.R;

/**
 * Theme attributes under the names the code uses. Each field is R's own constant,
 * so it stays a compile-time constant (switch labels and @BindView read them).
 */
public final class AttrIds {
    private AttrIds() {
    }

    public static final int shadowColor = R.attr.shadowColor;
}
