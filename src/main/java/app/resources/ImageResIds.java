package app.resources;

import com.mitefen.R;

/**
 * Bitmap resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class ImageResIds {
    private ImageResIds() {
    }

    public static final int taskDescriptionIcon = R.mipmap.ic_launcher;
}
