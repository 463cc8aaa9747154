/*
 * Gathers dimension ids from R.dimen, plus two from R.integer, under the names the code uses, so
 * callers have one class to read sizes from. The fields hold resource ids only. The actual pixel
 * sizes and numbers come from resources at run time and can change with the device configuration.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Dimension resources, integer resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class DimenIds {
    private DimenIds() {
    }

    /**
     * Read a dimension id with getDimension or getDimensionPixelSize. Passing it to getInteger
     * throws a NotFoundException, because the resource type does not match.
     */
    public static final int action_bar_height = R.dimen.action_bar_height;
    public static final int box_radius = R.dimen.box_radius;
    public static final int bullsEyeLineWidth = R.dimen.bullsEyeLineWidth;
    public static final int bullsEyeTextSize = R.dimen.bullsEyeTextSize;
    public static final int cardCornerRadius = R.dimen.cardCornerRadius;
    public static final int chartOffsetBottom = R.dimen.chartOffsetBottom;
    public static final int chartOffsetRight = R.dimen.chartOffsetRight;
    public static final int chartOffsetTop = R.dimen.chartOffsetTop;
    public static final int chat_padding = R.dimen.chat_padding;
    public static final int default_avatar_padding = R.dimen.default_avatar_padding;
    public static final int gallery_thumbnail_size = R.dimen.gallery_thumbnail_size;
    public static final int iconPadding = R.dimen.iconPadding;
    /**
     * iconSize and icon_size are two distinct resources with separate ids, and so are
     * imageCornerRadius and image_corner_radius.
     */
    public static final int iconSize = R.dimen.iconSize;
    public static final int icon_size = R.dimen.icon_size;
    public static final int imageCornerRadius = R.dimen.imageCornerRadius;
    public static final int imageVerticalPadding = R.dimen.imageVerticalPadding;
    public static final int image_corner_radius = R.dimen.image_corner_radius;
    public static final int leadingMargin = R.dimen.leadingMargin;
    /**
     * loaderId comes from R.integer, not R.dimen, so it must be read with getInteger.
     */
    public static final int loaderId = R.integer.loaderId;
    public static final int markerDividerOffset = R.dimen.markerDividerOffset;
    /**
     * maxGoals is also an integer resource, read with getInteger.
     */
    public static final int maxGoals = R.integer.maxGoals;
    public static final int nav_bar_height = R.dimen.nav_bar_height;
    public static final int roundedCorner = R.dimen.roundedCorner;
    public static final int side_length = R.dimen.side_length;
    public static final int spinner_item_height = R.dimen.spinner_item_height;
    public static final int thumbnailCornerRadius = R.dimen.thumbnailCornerRadius;
    public static final int verticalInset = R.dimen.verticalInset;
}
