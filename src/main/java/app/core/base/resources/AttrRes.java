package app.core.base.resources;

import com.mitefen.R;

/**
 * Theme attributes under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class AttrRes {
    private AttrRes() {
    }

    public static final int actionIconColor = R.attr.actionIconColor;
}
