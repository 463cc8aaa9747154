package app.resources;

import com.mitefen.R;

/**
 * Array resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class ArrayRes2 {
    private ArrayRes2() {
    }

    public static final int brandServerCodes = R.array.brandServerCodes;
    public static final int brandStyleResIds = R.array.brandStyleResIds;
}
