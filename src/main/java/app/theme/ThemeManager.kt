package app.theme

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.BitmapFactory
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import app.resources.AppColorRes
import app.resources.ArrayRes2
import app.resources.AttrRes2
import app.resources.ImageResIds
import app.resources.ResourceIds
import com.ralnoto.tracker.legacy.Settings
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.ErrorReporter

/**
 * Central theme resolver and brand theme applier.
 *
 * <p>Provides helpers to resolve colors and resource ids bound to style attributes of the
 * currently active theme, and applies brand-specific themes at runtime.</p>
 *
 * <p>Key responsibilities:</p>
 * <ul>
 *   <li>Resolve color and resource ids from attributes ({@link androidx.annotation.AttrRes}).</li>
 *   <li>Map brand server codes to their style resource ids from typed arrays.</li>
 *   <li>Apply brand themes for an {@link Activity} and update the status/navigation bar colors.</li>
 *   <li>Reset brand-related preferences.</li>
 * </ul>
 *
 * <p>Typical usage:</p>
 * <pre>{@code
 * // Resolve a themed color
 * val primary = themeManager.getColorForAttr(context, R.attr.colorPrimary)
 *
 * // Apply brand theme for an Activity
 * themeManager.applyBrandTheme(this)
 * }</pre>
 */
class ThemeManager(private val sharedPreferencesManager: AppPreferences, appContext: Context) {

    /**
     * Fallback color resource id used when attribute resolution fails.
     * Defaults to {@link app.resources.AppColorRes#getDefaultColor()}
     */
    private val fallbackColorRes: Int = AppColorRes.defaultColor

    /**
     * Mapping of brand server codes to style resource ids.
     * Built once at construction time by combining arrays from resources.
     */
    private val brandResIds: Map<String, Int> = loadBrandResIds(appContext)

    companion object {
        private const val INVALID_RES_ID = -1
    }

    private fun loadBrandResIds(appContext: Context): Map<String, Int> {
        // With branding disabled this returns an empty map at once, so no brand code ever resolves
        // to a style.
        val serverCodes = if (Settings.isBrandingEnabled().not()) {
            return mapOf()
        } else {
            appContext.resources.getStringArray(ArrayRes2.brandServerCodes)
        }

        // Styles are paired with serverCodes by index, so both arrays must list brands in the same
        // order.
        val brand2StyleResIds = appContext.resources.obtainTypedArray(ArrayRes2.brandStyleResIds)

        return if (serverCodes.isEmpty()) {
            emptyMap()
        } else {
            val keyToResIds = HashMap<String, Int>(serverCodes.size)

            serverCodes
                .indices
                .forEach { keyToResIds[serverCodes[it]] = brand2StyleResIds.getResourceId(it, -1) }

            brand2StyleResIds.recycle()

            keyToResIds
        }
    }

    /**
     * Null or empty when no brand is selected; resetPreferences sets it to null.
     */
    private fun currentBrandCode(): String? {
        return sharedPreferencesManager.getBrandingCurrentTheme()
    }

    /**
     * Resolve a color from a themed attribute.
     *
     * @param context Context whose theme provides the attribute
     * @param attr Attribute resource id
     * @return Resolved color int
     */
    @ColorInt
    fun getColorForAttr(context: Context, @AttrRes attr: Int): Int {
        return ContextCompat.getColor(context, getResIdForAttr(context, attr))
    }

    /**
     * Resolve a color resource id from a themed attribute.
     *
     * <p>If the attribute is not set, {@link #fallbackColorRes} is returned; if resolution
     * fails, the default color resource is returned.</p>
     */
    @ColorRes
    fun getResIdForAttr(context: Context, @AttrRes attr: Int): Int {
        // When the theme does not set the attribute, getResourceId returns fallbackColorRes rather
        // than throwing.
        return try {
            val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
            val id = typedArray.getResourceId(0, fallbackColorRes)
            typedArray.recycle()
            id
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            if (attr == AttrRes2.colorPrimaryAttr) fallbackColorRes else getDefaultColorRes(context)
        }
    }

    /**
     * Resolve the default primary color (as an int) from the current theme.
     */
    @ColorInt
    fun getDefaultColor(context: Context): Int {
        return ContextCompat.getColor(context, getDefaultColorRes(context))
    }

    /**
     * Resolve the resource id of the default primary color from the current theme.
     * Falls back to {@link #fallbackColorRes} on error.
     */
    @ColorRes
    fun getDefaultColorRes(context: Context): Int {
        return try {
            getResIdForAttr(context, AttrRes2.colorPrimaryAttr)
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            fallbackColorRes
        }
    }

    /**
     * Resolve any resource id bound to a themed attribute.
     *
     * @param context Context whose theme provides the attribute (may be null)
     * @param attr Attribute resource id
     * @return Resource id or -1 if it cannot be resolved
     */
    @AnyRes
    fun getAnyResForAttr(context: Context?, @AttrRes attr: Int): Int {
        return getResIdForAttrInStyle(context, INVALID_RES_ID, attr)
    }

    @AnyRes
    fun getResIdForAttrInStyle(context: Context?, @StyleRes style: Int, @AttrRes attr: Int): Int {
        // A null context gives -1 instead of throwing, so callers must check for INVALID_RES_ID.
        if (context == null) return INVALID_RES_ID
        // INVALID_RES_ID as the style means the context's own theme is used.
        val typedArray = if (style != INVALID_RES_ID) {
            context.obtainStyledAttributes(style, intArrayOf(attr))
        } else {
            context.obtainStyledAttributes(intArrayOf(attr))
        }
        val resId = typedArray.getResourceId(0, INVALID_RES_ID)
        typedArray.recycle()
        return resId
    }

    /**
     * Set the navigation bar color for an Activity based on the current theme.
     *
     * <p>Adds {@link android.view.WindowManager.LayoutParams#FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS} to allow custom color.</p>
     *
     * @param activity Target activity
     * @param color Color to apply (defaults to themed {@code barColorAttr})
     */
    fun setNavigationBarColor(
        activity: Activity,
        @ColorInt color: Int = getColorForAttr(activity, AttrRes2.barColorAttr)
    ) {
        // Without this flag the window does not draw the bar background, and the color has no
        // effect.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.navigationBarColor = color
    }

    /**
     * Set the status bar color for an Activity based on the current theme.
     *
     * <p>Adds {@link android.view.WindowManager.LayoutParams#FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS} to allow custom color.</p>
     *
     * @param activity Target activity
     * @param color Color to apply (defaults to themed {@code barColorAttr})
     */
    fun setStatusBarColor(
        activity: Activity,
        @ColorInt color: Int = getColorForAttr(activity, AttrRes2.barColorAttr)
    ) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }

    /**
     * Apply the brand theme for the specified Activity.
     *
     * <ul>
     *   <li>Retrieves the current brand code and its style resource id.</li>
     *   <li>Applies the style to the Activity via {@link Activity#setTheme(int)}.</li>
     *   <li>Sets the task description and applies system bar colors.</li>
     * </ul>
     */
    fun applyBrandTheme(activity: Activity) {
        // Looked up before the branding check. With branding disabled the map is empty, so this is
        // null.
        val brandResId = brandResIds[currentBrandCode()]

        if (Settings.isBrandingEnabled()) {
            val currentBrandCode = currentBrandCode()
            if (currentBrandCode.isNullOrEmpty().not() && brandResId != null) {
                // Must run before the attribute lookups below, so the task color and both bar
                // colors come from the brand style.
                activity.setTheme(brandResId)
            }
        }

        val typedValue = TypedValue()
        // resolveRefs=true follows references, so data holds the final color. If the attribute is
        // missing, data stays at the TypedValue default of 0.
        activity.theme.resolveAttribute(AttrRes2.colorPrimaryAttr, typedValue, true)

        val color = typedValue.data
        ActivityManager.TaskDescription(
            activity.getString(ResourceIds.taskDescriptionLabel),
            BitmapFactory.decodeResource(activity.resources, ImageResIds.taskDescriptionIcon),
            color
        ).let(
            activity::setTaskDescription
        )

        // The default arguments resolve barColorAttr now, against the theme that may have just
        // been replaced.
        setNavigationBarColor(activity)
        setStatusBarColor(activity)
    }


    /**
     * Reset brand-related persisted preferences (brand code, logos, feature flags).
     */
    fun resetPreferences() {
        sharedPreferencesManager.apply {
            // Clearing the brand code makes later applyBrandTheme calls keep the Activity's own
            // theme.
            saveBrandingCurrentTheme(null)
            savePrimaryLogoUrl(null)
            saveSecondaryLogoUrl(null)
            saveTertiaryLogoUrl(null)
            setBrandingShowPowerByOption(false)
        }
    }
}
