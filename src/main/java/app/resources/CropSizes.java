package app.resources;

import com.mitefen.R;

/**
 * Integer resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class CropSizes {
    private CropSizes() {
    }

    public static final int bannerMaxHeight = R.integer.bannerMaxHeight;
    public static final int bannerMaxWidth = R.integer.bannerMaxWidth;
    public static final int profilePhotoMaxHeight = R.integer.profilePhotoMaxHeight;
    public static final int profilePhotoMaxWidth = R.integer.profilePhotoMaxWidth;
}
