package app.core.base.resources;

import com.mitefen.R;

/**
 * Theme attributes under the names the code uses. Each field is R's own constant,
 * so it stays a compile-time constant (switch labels and @BindView read them).
 */
public final class AttrRes {
    private AttrRes() {
    }

    public static final int actionIconColor = R.attr.actionIconColor;
}
