package app.theme

import android.content.Context
import androidx.annotation.AttrRes
import app.resources.AttrRes2
import com.ralnoto.tracker.legacy.common.ThemeManager
import com.ralnoto.tracker.legacy.common.text.ColorLinkSpan

/**
 * Factory for theme-aware attribute holders.
 *
 * <p>Provides helper to create {@link ColorLinkSpan} configured with the
 * attribute color resolved from the current theme context.</p>
 *
 */
class ThemeAttrFactory {

    companion object {
        /**
         * Create a {@link ColorLinkSpan} whose color is resolved from the given attribute.
         *
         * @param context Context used to resolve theme attribute
         * @param attr Attribute resource id (defaults to {@code textColorAttr})
         * @return ColorLinkSpan with resolved color
         */
        fun createAttrHolder(
            context: Context,
            @AttrRes attr: Int = AttrRes2.textColorAttr
        ): ColorLinkSpan {
            // The color is resolved once, here. The span keeps that value even if the context's
            // theme changes afterwards.
            return ColorLinkSpan(ThemeManager.getAttrColor(context, attr))
        }
    }
}
