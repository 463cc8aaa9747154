/*
 * Keeps the app's branding state and applies it to activities and views. Theme code, logo URLs and
 * the powered-by flag live in AppPreferences, and init must run first because it sets the lateinit
 * preferences field and the map from server theme codes to style resources. applyThemeConfig
 * stores a branding config. applyTheme later reads the stored code to restyle an activity and
 * recolour its bars. setupLogos, loadLogo and the preload methods read the stored URLs and go
 * through ImageLoader or Picasso, changing view visibility in load callbacks. The colour and
 * attribute helpers resolve theme attributes with obtainStyledAttributes and fall back to the
 * primary colour resource when lookup fails.
 */
package com.ralnoto.tracker.legacy.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.StyleRes
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.ralnoto.tracker.legacy.ArrayRes2
import com.ralnoto.tracker.legacy.ColorIds
import com.ralnoto.tracker.legacy.ExtraResourceIds2
import com.ralnoto.tracker.legacy.ResourceIds
import com.ralnoto.tracker.legacy.ResourceIds2
import com.ralnoto.tracker.legacy.Settings2
import com.ralnoto.tracker.legacy.StringIds
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.Format
import com.ralnoto.tracker.legacy.model.beans.Medium
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.ImageLoader
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.legacy.common.branding.UserBranding
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.functions.Action

object ThemeManager {

    /**
     * Assigned only in init. Every preference-backed getter and setter below throws
     * UninitializedPropertyAccessException if it is reached before init.
     */
    private lateinit var sharedPreferencesManager: AppPreferences
    /**
     * Returned by getColorResId when an attribute does not resolve to a resource, and used as the
     * last fallback of getPrimaryColorRes.
     */
    private val fallbackColorRes = ColorIds.defaultPrimary
    /**
     * Maps a server theme code to a style resource id. It is empty when branding is off or the
     * arrays are empty. An entry is -1 when its typed-array slot is not a resource. Read by
     * applyTheme, so init must have completed without throwing.
     */
    private lateinit var themes: Map<String, Int>

    /**
     * Each preload call overwrites its slot, so a second preload of the same logo drops the
     * reference to the previous target.
     */
    private lateinit var primaryUrlTarget: Target
    private lateinit var secondaryUrlTarget: Target
    private lateinit var tertiaryUrlTarget: Target

    @JvmStatic
    fun logDebug(message: String) {
        // Messages are dropped unless Settings2.debugLogging is set.
        if (Settings2.debugLogging) ErrorReporter.logInfo(message)
    }

    @JvmStatic
    fun logError(message: String) {
        // Gated by the same flag as logDebug, but written through ErrorReporter.logDebug.
        if (Settings2.debugLogging) ErrorReporter.logDebug(message)
    }

    private fun getPrimaryLogoUrl(): String? = sharedPreferencesManager.getBrandingPrimaryLogoUrl()

    /**
     * Passing null clears the stored theme, so the next applyTheme skips setTheme.
     */
    @JvmStatic
    fun setThemeCode(code: String?) =
        sharedPreferencesManager.saveBrandingCurrentTheme(code)

    private fun getSecondaryLogoUrl(): String? = sharedPreferencesManager.getBrandingSecondaryLogoUrl()

    @JvmStatic
    private fun setPrimaryLogoUrl(url: String?) =
        sharedPreferencesManager.savePrimaryLogoUrl(url)

    private fun getTertiaryLogoUrl(): String? = sharedPreferencesManager.getBrandingTertiaryLogoUrl()

    @JvmStatic
    private fun setSecondaryLogoUrl(url: String?) =
        sharedPreferencesManager.saveSecondaryLogoUrl(url)

    @JvmStatic
    private fun getThemeCode(): String? = sharedPreferencesManager.getBrandingCurrentTheme()

    @JvmStatic
    private fun setTertiaryLogoUrl(url: String?) =
        sharedPreferencesManager.saveTertiaryLogoUrl(url)

    private fun isLabelEnabled(): Boolean = sharedPreferencesManager.isBrandingShowPowerByOption()

    @JvmStatic
    private fun setLabelEnabled(value: Boolean) =
        sharedPreferencesManager.setBrandingShowPowerByOption(value)

    /**
     * A null config resets all five values through clearLogoSettings. Otherwise every field is
     * overwritten, including nulls from the config. Nothing is reapplied to screens already open;
     * the values take effect the next time applyTheme or setupLogos reads them.
     */
    @JvmStatic
    fun applyThemeConfig(config: UserBranding?) {
        if (config == null) {
            clearLogoSettings()
        } else {
            setThemeCode(config.getThemeKey())
            setPrimaryLogoUrl(config.getPrimaryLogoUrl())
            setSecondaryLogoUrl(config.getSecondaryLogoUrl())
            setTertiaryLogoUrl(config.getTertiaryLogoUrl())
            setLabelEnabled(config.getPoweredByFlag())
        }
    }

    fun init(context: Context, sharedPreferencesManager: AppPreferences) {
        // Stored before the branding check so the preference accessors work even when branding is
        // disabled.
        this.sharedPreferencesManager = sharedPreferencesManager
        if (!Settings2.isBrandingEnabled()) {
            themes = emptyMap()
        } else {
            val serverCodes = context.resources.getStringArray(ArrayRes2.supported_themes_server_codes)
            val themeRes = context.resources.obtainTypedArray(ArrayRes2.supported_themes_res_codes)

            // The two arrays are paired by index. For example, codes ["a","b"] and styles [S1,S2]
            // give {"a"→S1,"b"→S2}. If a code appears twice, the later index wins.
            if (serverCodes.size == themeRes.length()) {
                if (serverCodes.isEmpty()) {
                    themeRes.recycle()
                    themes = emptyMap()
                } else {
                    // The cast is needed because themes is declared as a read-only Map.
                    themes = HashMap(serverCodes.size)
                    serverCodes.indices.forEach { index ->
                        (themes as HashMap<String, Int>)[serverCodes[index]] = themeRes.getResourceId(
                            index,
                            -1,
                        )
                    }
                    // Recycled only after every id is read, because a recycled TypedArray can no
                    // longer be queried.
                    themeRes.recycle()
                }
            } else {
                themeRes.recycle()
                // On a length mismatch, themes stays uninitialized, so a later applyTheme would
                // throw on access.
                throw IllegalArgumentException(
                    "Server codes and themes res ids should match exactly"
                )
            }
        }
    }

    /**
     * Each of these three finders hands a format key and type to ImageLoader.findFormatHref and
     * returns its result unchanged.
     */
    @JvmStatic
    fun getLogoUrl(media: List<Medium>?): String? =
        ImageLoader.findFormatHref(media, "logo", Format.Type.IMAGE)

    @JvmStatic
    fun getLogoThumbnailUrl(media: List<Medium>?): String? =
        ImageLoader.findFormatHref(media, "logo", Format.Type.THUMBNAIL)

    @JvmStatic
    fun getBrokerLogoUrl(media: List<Medium>?): String? =
        ImageLoader.findFormatHref(media, "brokerLogo", Format.Type.IMAGE)

    /**
     * A style of -1 makes getStyledAttrResId read from the context's current theme.
     */
    @JvmStatic
    @AnyRes
    fun getAttrResId(context: Context?, @AttrRes attr: Int): Int =
        getStyledAttrResId(context, -1, attr)

    @JvmStatic
    @SuppressLint("Recycle")
    @AnyRes
    fun getStyledAttrResId(
        context: Context?,
        @StyleRes style: Int,
        @AttrRes attr: Int,
    ): Int {
        // Both a null context and an unresolved attribute return -1. Callers such as setupLogos,
        // applyBarColorsFromAttr and applyActivityTheme test for -1 rather than for
        // fallbackColorRes.
        if (context == null) return -1
        val a = if (style != -1) {
            context.obtainStyledAttributes(style, intArrayOf(attr))
        } else {
            context.obtainStyledAttributes(intArrayOf(attr))
        }

        // Read before recycle, since the array cannot be used afterwards.
        val v = a.getResourceId(0, -1)
        a.recycle()

        return v
    }

    @JvmStatic
    @ColorInt
    fun getPrimaryColor(context: Context): Int {
        // The attribute resolves through the activity's current theme, so the result depends on
        // whether applyTheme already ran.
        return try {
            ContextCompat.getColor(
                context,
                getColorResId(context, ResourceIds.primaryColor),
            )
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            // On any exception, the method logs and retries through getPrimaryColorRes, which
            // itself falls back to fallbackColorRes.
            ContextCompat.getColor(context, getPrimaryColorRes(context))
        }
    }

    @JvmStatic
    @ColorRes
    fun getPrimaryColorRes(context: Context): Int =
        try {
            getColorResId(context, ResourceIds.primaryColor)
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            fallbackColorRes
        }

    @JvmStatic
    @ColorInt
    fun getTertiaryColor(context: Context): Int {
        return try {
            ContextCompat.getColor(
                context,
                getColorResId(context, ResourceIds.tertiaryColor),
            )
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            // The tertiary colour falls back to the primary colour, not to the secondary.
            ContextCompat.getColor(context, getPrimaryColorRes(context))
        }
    }

    /**
     * The try/catch lives in getSecondaryColorRes, so ContextCompat.getColor here has no handler
     * of its own.
     */
    @JvmStatic
    @ColorInt
    fun getSecondaryColor(context: Context): Int =
        ContextCompat.getColor(context, getSecondaryColorRes(context))

    @JvmStatic
    @ColorRes
    fun getSecondaryColorRes(context: Context): Int =
        try {
            getColorResId(context, ResourceIds.secondaryColor)
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            getPrimaryColorRes(context)
        }

    @JvmStatic
    @ColorRes
    fun getTertiaryColorRes(context: Context): Int =
        try {
            getColorResId(context, ResourceIds.tertiaryColor)
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            getPrimaryColorRes(context)
        }

    @JvmStatic
    @ColorInt
    fun getAttrColor(context: Context, @AttrRes attr: Int): Int {
        return try {
            ContextCompat.getColor(
                context,
                getColorResId(context, attr),
            )
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            ContextCompat.getColor(context, getPrimaryColorRes(context))
        }
    }

    @JvmStatic
    @ColorInt
    fun getTranslucentColor(context: Context): Int =
        ColorUtils.setAlphaComponent(getPrimaryColor(context), 0x4d)

    @JvmStatic
    fun getBooleanAttr(context: Context, @AttrRes attr: Int, fallback: Boolean): Boolean {
        // fallback is returned when the theme does not define the attribute.
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        val v = a.getBoolean(0, fallback)
        a.recycle()
        return v
    }

    /**
     * Returns -1 when the theme lacks the logo attribute.
     */
    @JvmStatic
    @DrawableRes
    fun getDefaultLogoRes(context: Context): Int = getAttrResId(context, ResourceIds.logoDrawable)

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the window content extend under the system bars and beyond the
     * screen bounds.
     */
    @JvmStatic
    fun enableFullscreenLayout(activity: Activity) =
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        )

    @JvmStatic
    fun applyTheme(activity: Activity) {
        // A null or unknown code finds no entry. For example, a stored "dark" with no mapping
        // leaves newTheme null, so the activity keeps its declared theme.
        val newTheme = themes[getThemeCode()]
        if (Settings2.isBrandingEnabled() && !getThemeCode().isNullOrEmpty() && newTheme != null) {
            // setTheme only affects views inflated afterwards, so this must run before
            // setContentView.
            activity.setTheme(newTheme)
            setTaskDescriptionColor(activity)
        }
        // The bars are recoloured even when no theme was applied, and after setTheme so they read
        // the new theme's colours.
        setNavigationBarColor(activity)
        setStatusBarColor(activity)
    }

    /**
     * Unlike getAttrColor, this has no catch, so a resolve failure propagates to
     * setNavigationBarColor's default argument.
     */
    @JvmStatic
    @ColorInt
    fun getDefaultBarColor(context: Context) =
        ContextCompat.getColor(context, getColorResId(context, ResourceIds.navigationBarColor))


    @JvmStatic
    @ColorInt
    fun getStyleColor(context: Context, @StyleRes style: Int, @AttrRes attr: Int): Int =
        getStyleColorOr(context, style, attr)

    /**
     * The default fallbackRes is evaluated on each call. a.getColor returns the fallback colour
     * when the style lacks the attribute. The catch also covers an invalid style id, where the
     * fallback colour is returned after logging.
     */
    @JvmStatic
    @ColorInt
    fun getStyleColorOr(
        context: Context,
        @StyleRes style: Int,
        @AttrRes attr: Int,
        @ColorRes fallbackRes: Int = getPrimaryColorRes(context),
    ): Int {
        return try {
            val a = context.obtainStyledAttributes(style, intArrayOf(attr))
            val res = a.getColor(0, ContextCompat.getColor(context, fallbackRes))
            a.recycle()

            res
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            ContextCompat.getColor(context, fallbackRes)
        }
    }

    /**
     * An attribute that is missing, or that holds a literal colour rather than a resource
     * reference, yields fallbackColorRes. It never returns -1, so callers cannot detect a missing
     * attribute from this method.
     */
    @JvmStatic
    @ColorRes
    fun getColorResId(context: Context, @AttrRes attr: Int): Int {
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        val res = a.getResourceId(0, fallbackColorRes)
        a.recycle()

        return res
    }

    /**
     * Same lookup as getStyleColorOr, but it returns a resource id: fallbackRes covers both a
     * missing attribute and an exception.
     */
    @JvmStatic
    @ColorRes
    fun getStyleAttrResId(
        context: Context,
        @StyleRes style: Int,
        @AttrRes attr: Int,
        fallbackRes: Int,
    ): Int =
        try {
            val a = context.obtainStyledAttributes(style, intArrayOf(attr))
            val res = a.getResourceId(0, fallbackRes)
            a.recycle()

            res
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            fallbackRes
        }

    @JvmStatic
    @ColorRes
    fun getStyleAttrResIdOrFallback(
        context: Context,
        @StyleRes style: Int,
        @AttrRes attr: Int,
    ): Int = getStyleAttrResId(context, style, attr, getPrimaryColorRes(context))


    /**
     * -1 signals both an absent attribute and a failed lookup.
     */
    @JvmStatic
    fun getStyleResId(context: Context, @StyleRes style: Int, @AttrRes attr: Int): Int {
        return try {
            val a = context.obtainStyledAttributes(style, intArrayOf(attr))
            val res = a.getResourceId(0, -1)
            a.recycle()

            res
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            -1
        }
    }

    /**
     * For example, a missing attribute gives -1 from getStyleResId, so fallback is returned; any
     * real id passes through unchanged.
     */
    @JvmStatic
    fun getStyleResIdOr(
        context: Context,
        @StyleRes style: Int,
        @AttrRes attr: Int,
        @DrawableRes fallback: Int,
    ): Int = getStyleResId(context, style, attr).let { if (it != -1) it else fallback }

    //region logos

    @JvmStatic
    @WorkerThread
    fun hasPrimaryLogo(): Boolean = ImageLoader.isImageCached(getPrimaryLogoUrl())

    /**
     * Checks only whether the stored URL is already in ImageLoader's cache; no network request is
     * made. The annotations mark these checks for worker threads.
     */
    @JvmStatic
    @WorkerThread
    fun hasSecondaryLogo(): Boolean = ImageLoader.isImageCached(getSecondaryLogoUrl())

    @JvmStatic
    @WorkerThread
    fun hasTertiaryLogo(): Boolean =
        ImageLoader.isImageCached(getTertiaryLogoUrl())

    @JvmStatic
    fun clearLogoSettings() {
        setThemeCode(null)
        setPrimaryLogoUrl(null)
        setSecondaryLogoUrl(null)
        setTertiaryLogoUrl(null)
        setLabelEnabled(false)
    }

    /**
     * Chooses among the default logo, a remote primary logo and an optional remote tertiary logo.
     * Final visibility is decided in image-load callbacks, so the views may change state after
     * this method returns.
     */
    @JvmStatic
    fun setupLogos(
        primaryLogo: ImageView,
        secondaryLogo: ImageView,
        footerView: View,
        tertiaryLogo: ImageView,
        footerLabelView: View,
    ) {
        val context = primaryLogo.context
        // The theme's default logo is tinted only when the theme defines primaryLogoTint.
        // Otherwise the drawable is used as is.
        val defaultLogo = context.resources.getDrawable(getDefaultLogoRes(context)).let { drawable ->
            getAttrResId(context, ResourceIds.primaryLogoTint).let { colorRes ->
                if (colorRes != -1 && drawable != null) {
                    ViewUtils.tintWrappedDrawable(drawable, ContextCompat.getColor(context, colorRes))
                } else {
                    drawable
                }
            }
        }
        // Built from the same logo resource as defaultLogo, but tinted with the secondary tint
        // attribute. It is shown in secondaryLogo.
        val labelDrawable =
            context.resources.getDrawable(getDefaultLogoRes(context)).let { drawable ->
                getAttrResId(context, ResourceIds.secondaryLogoTint).let { colorRes ->
                    if (colorRes != -1 && drawable != null) {
                        ViewUtils.tintWrappedDrawable(
                            drawable,
                            ContextCompat.getColor(context, colorRes),
                        )
                    } else {
                        drawable
                    }
                }
            }

        // With branding off, only the default logo shows. footerLabelView is not changed on this
        // path.
        if (!Settings2.isBrandingEnabled()) {
            primaryLogo.visibility = View.VISIBLE
            primaryLogo.setImageDrawable(defaultLogo)
            secondaryLogo.visibility = View.GONE
            tertiaryLogo.visibility = View.GONE
            footerView.visibility = View.GONE
        } else {
            val primaryUrl = getPrimaryLogoUrl()
            // No stored remote logo: the default logo is shown and the footer follows
            // Settings2.isDefaultFooterEnabled. tertiaryLogo is left as it was.
            if (primaryUrl.isNullOrEmpty()) {
                primaryLogo.visibility = View.VISIBLE
                primaryLogo.setImageDrawable(defaultLogo)
                secondaryLogo.visibility = View.GONE
                footerView.visibility = if (Settings2.isDefaultFooterEnabled()) View.VISIBLE else View.GONE
            } else {
                // Every view is hidden before the load, so nothing shows until a callback decides
                // the final layout.
                primaryLogo.visibility = View.GONE
                primaryLogo.setImageDrawable(null)
                footerView.visibility = View.GONE
                secondaryLogo.visibility = View.GONE
                secondaryLogo.setImageDrawable(labelDrawable)
                tertiaryLogo.visibility = View.GONE
                if (Settings2.isTertiaryLogoEnabled()) tertiaryLogo.setImageDrawable(defaultLogo)

                // Runs after the primary loads when no remote tertiary logo will be shown. If
                // remote tertiary is on or tertiary is disabled, the footer and tertiary views
                // stay GONE as set above.
                val hideAllAfterLogo = Action {
                    primaryLogo.visibility = View.VISIBLE
                    secondaryLogo.visibility = if (Settings2.isSecondaryLogoEnabled()) View.VISIBLE else View.GONE
                    if (Settings2.isRemoteTertiaryLogoEnabled()) {
                        tertiaryLogo.visibility = View.GONE
                        footerView.visibility = View.GONE
                    } else if (Settings2.isTertiaryLogoEnabled()) {
                        tertiaryLogo.visibility = View.VISIBLE
                        footerView.visibility = View.VISIBLE
                    }

                }

                // Runs only after a remote tertiary logo loads. The footer label shows when it is
                // forced by settings or the stored powered-by flag is on.
                val showAllAfterLogo = Action {
                    primaryLogo.visibility = View.VISIBLE
                    secondaryLogo.visibility = View.GONE
                    footerView.visibility = View.VISIBLE
                    tertiaryLogo.visibility = View.VISIBLE
                    footerLabelView.visibility =
                        if (Settings2.isPoweredByLabelForced() || isLabelEnabled()) View.VISIBLE else View.GONE
                }

                // Runs after a failed primary or tertiary load. With tertiary enabled, the footer
                // shows the default logo assigned to tertiaryLogo above.
                val safeAfterLogo = Action {
                    primaryLogo.visibility = View.VISIBLE
                    secondaryLogo.visibility = if (Settings2.isSecondaryLogoEnabled()) View.VISIBLE else View.GONE
                    if (Settings2.isTertiaryLogoEnabled()) {
                        footerView.visibility = View.VISIBLE
                        tertiaryLogo.visibility = View.VISIBLE
                        footerLabelView.visibility =
                            if (Settings2.isPoweredByLabelForced() || isLabelEnabled()) View.VISIBLE else View.GONE
                    }
                }

                ImageLoader.loadCachedImageInto(primaryUrl, primaryLogo, object : Callback {
                    override fun onSuccess() {
                        logDebug("Successfully displayed image from $primaryUrl")
                        if (Settings2.isRemoteTertiaryLogoEnabled()) {
                            // The tertiary URL is read when the callback fires, so a value stored
                            // while the primary was loading is the one used.
                            val tertiaryUrlNow = getTertiaryLogoUrl()
                            if (tertiaryUrlNow.isNullOrEmpty()) {
                                hideAllAfterLogo.run()
                            } else {
                                loadImageWithCallbacks(tertiaryUrlNow, tertiaryLogo, showAllAfterLogo, safeAfterLogo)
                            }
                        } else {
                            hideAllAfterLogo.run()
                        }
                    }

                    // A failed primary load still makes the layout visible through safeAfterLogo
                    // before the exception is reported.
                    override fun onError(e: Exception?) {
                        logError("Error displaying image from $primaryUrl")
                        safeAfterLogo.run()
                        ErrorReporter.logException(e)
                    }
                })
            }
        }
    }

    private fun loadImageWithCallbacks(
        url: String,
        view: ImageView,
        onSuccess: Action,
        onFailure: Action,
    ) {
        // The success and failure actions decide visibility; the callback itself only logs
        // failures.
        ImageLoader.loadCachedImageInto(url, view, ChainedImageCallback(onSuccess, url, onFailure))
    }

    private class ChainedImageCallback(
        private val onSuccess: Action,
        private val url: String,
        private val onFailure: Action,
    ) : Callback {
        /**
         * Success is not logged here, unlike ImageLoadListener.
         */
        override fun onSuccess() {
            onSuccess.run()
        }

        override fun onError(e: Exception?) {
            logError("Error displaying image from $url")
            onFailure.run()
            ErrorReporter.logException(e)
        }
    }

    @JvmStatic
    fun loadLogo(view: ImageView) {
        // The bundled logo is tinted with the primary colour. If the drawable cannot be loaded,
        // the view keeps its current image and visibility.
        if (Settings2.isBundledLogoEnabled()) {
            ContextCompat.getDrawable(view.context, ResourceIds2.appLogo)?.let {
                view.setImageDrawable(
                    ViewUtils.tintWrappedDrawable(
                        it,
                        getPrimaryColor(view.context),
                    ),
                )
                view.visibility = View.VISIBLE
            }
        } else {
            // Loads the secondary URL straight through Picasso, bypassing ImageLoader's cached
            // path.
            bindLogo(view, getSecondaryLogoUrl(), false)
        }
    }

    private fun bindLogo(
        view: ImageView,
        url: String?,
        useCache: Boolean,
        @DrawableRes fallbackResId: Int? = null,
    ) {
        // With branding off, the view is cleared and hidden whatever url holds.
        if (!Settings2.isBrandingEnabled()) {
            view.setImageDrawable(null)
            view.visibility = View.GONE
        } else {
            // Cleared first so a reused view never shows a previous image while the new one loads.
            view.setImageDrawable(null)
            if (!url.isNullOrEmpty()) {
                if (useCache) {
                    ImageLoader.loadCachedImageInto(url, view, createLoadListener(view, url))
                } else {
                    // noPlaceholder keeps the view empty until the load finishes; the listener
                    // then sets visibility.
                    TrackerApplication.getInstance().getPicasso().load(url)
                        .noPlaceholder()
                        .into(
                            view,
                            ThemeManager.createLoadListener(view, url),
                        )
                }
            } else if (fallbackResId != null) {
                // Used only when there is no URL; a failed URL load does not fall back to this
                // resource.
                view.setImageResource(fallbackResId)
                view.visibility = View.VISIBLE
            } else {
                view.setImageDrawable(null)
                view.visibility = View.GONE
            }
        }
    }

    private fun createLoadListener(view: ImageView, url: String): Callback = ImageLoadListener(url, view)

    /**
     * Ties the view's visibility to the load result: VISIBLE on success and GONE on error.
     */
    private class ImageLoadListener(private val url: String, private val imageView: ImageView) :
        Callback {
        override fun onSuccess() {
            logDebug("Successfully displayed image from $url")
            imageView.visibility = View.VISIBLE
        }

        override fun onError(e: Exception?) {
            logError("Error displaying image from $url")
            imageView.visibility = View.GONE
            ErrorReporter.logException(e)
        }
    }

    @JvmStatic
    @MainThread
    fun preloadPrimaryLogo() {

        // A null or empty URL preloads nothing and leaves the previous target in the field.
        getPrimaryLogoUrl()?.takeUnless { it.isEmpty() }?.let {
            // The Provided target is stored in WeakReference inside Picasso
            // So provided reference should be held by ThemeManager
            primaryUrlTarget = createCacheTarget(it)
            ImageLoader.preloadImageToCache(it, primaryUrlTarget)
        }
    }

    @JvmStatic
    @MainThread
    fun preloadSecondaryLogo() {
        // Same flow as preloadPrimaryLogo, for the secondary URL.
        getSecondaryLogoUrl()?.takeUnless { it.isEmpty() }?.let {
            // The Provided target is stored in WeakReference inside Picasso
            // So provided reference should be held by ThemeManager
            secondaryUrlTarget = createCacheTarget(it)
            ImageLoader.preloadImageToCache(it, secondaryUrlTarget)
        }
    }

    @JvmStatic
    @MainThread
    fun preloadTertiaryLogo() {
        // Same flow as preloadPrimaryLogo, for the tertiary URL.
        getTertiaryLogoUrl()?.takeUnless { it.isEmpty() }?.let {
            // The Provided target is stored in WeakReference inside Picasso
            // So provided reference should be held by ThemeManager
            tertiaryUrlTarget = createCacheTarget(it)
            ImageLoader.preloadImageToCache(it, tertiaryUrlTarget)
        }
    }

    private fun createCacheTarget(url: String): Target = CacheLoadTarget(url)

    /**
     * Only logs. The loaded bitmap is not kept, since the load exists to fill the cache, and
     * onPrepareLoad does nothing.
     */
    private class CacheLoadTarget(private val url: String) : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            logDebug("Loaded image to cache from $from url $url")
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            logError("Cannot load image to cache")
            ErrorReporter.logException(e)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }
    }

    //endregion

    @JvmStatic
    fun applyBarColors(activity: Activity) {
        // Both colours come from the theme's default attributes, so call this after any setTheme.
        setNavigationBarColor(activity)
        setStatusBarColor(activity)
    }

    @JvmStatic
    fun applyBarColorsFromAttr(activity: Activity, @AttrRes attr: Int) {
        // Uses one colour for both bars. A missing attribute gives -1, which leaves both bars
        // unchanged.
        getAttrResId(activity, attr).let { colorRes ->
            if (colorRes != -1) {
                setNavigationBarColor(activity, ContextCompat.getColor(activity, colorRes))
                setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes))
            }
        }
    }

    @JvmStatic
    fun applyNavigationBarColor(activity: Activity) = setNavigationBarColor(activity)

    @JvmStatic
    fun applyActivityTheme(activity: Activity) {
        // Switches to the style named by the activityTheme attribute of the current theme. The
        // task description's primary colour is then resolved under the new theme.
        getAttrResId(activity, ResourceIds.activityTheme).let { themeResId ->
            if (themeResId != -1) {
                activity.setTheme(themeResId)
                activity.setTaskDescription(
                    ActivityManager.TaskDescription(
                        activity.getString(StringIds.appName),
                        BitmapFactory.decodeResource(
                            activity.resources,
                            ExtraResourceIds2.resourceValue,
                        ),
                        getPrimaryColor(activity),
                    ),
                )
            }
        }
    }

    @JvmStatic
    fun setNavigationBarColor(
        activity: Activity,
        @ColorInt color: Int = getDefaultBarColor(
            activity,
        ),
    ) {
        with(activity.window) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the window to paint
            // navigationBarColor.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            navigationBarColor = color
        }
    }

    /**
     * The icon bitmap is decoded from resources on every call.
     */
    @JvmStatic
    fun setTaskDescriptionColor(activity: Activity, @ColorInt color: Int = getPrimaryColor(activity)) = activity.setTaskDescription(
        ActivityManager.TaskDescription(
            activity.getString(StringIds.appName),
            BitmapFactory.decodeResource(
                activity.resources,
                ExtraResourceIds2.resourceValue,
            ),
            color,
        ),
    )

    @JvmStatic
    fun getStyleDrawable(context: Context, @StyleRes style: Int, @AttrRes attr: Int): Drawable? {
        return try {
            val a = context.obtainStyledAttributes(style, intArrayOf(attr))
            // getDrawable returns null when the style lacks the attribute, and so does the catch
            // below.
            val res = a.getDrawable(0)
            a.recycle()

            res
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            null
        }
    }

    @JvmStatic
    fun getStyleDrawableOr(
        context: Context,
        @StyleRes style: Int,
        @AttrRes attr: Int,
        @DrawableRes fallbackResId: Int,
    ): Drawable =
        getStyleDrawable(context, style, attr) ?: context.resources.getDrawable(fallbackResId)


    @JvmStatic
    fun getAttrDrawable(context: Context, @AttrRes attr: Int): Drawable? {
        // Unlike getStyleDrawable, there is no catch: an exception from the lookup reaches the
        // caller.
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        val res = a.getDrawable(0)
        a.recycle()
        return res
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int = getAttrColor(activity, ResourceIds.statusBarColor)) =
            with(activity.window) {
                // The default colour comes through getAttrColor, so a failed status bar attribute
                // lookup paints the primary colour instead.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = color
            }

    @JvmStatic
    fun getInstance(context: Context): ThemeManager {
        // context is ignored; this returns the singleton for callers written against an instance
        // API.
        return ThemeManager
    }

    @JvmStatic
    @ColorRes
    fun getPrimaryDarkColorResId(context: Context): Int =
        getColorResId(context, com.mitefen.R.attr.colorPrimaryDark)

    @JvmStatic
    @ColorInt
    fun getAccentColor(context: Context): Int = getAttrColor(context, ResourceIds.accentColor)

    /**
     * Paints the window behind the content in the theme's background colour, so screens without
     * their own background show the branded one.
     */
    @JvmStatic
    fun applyWindowStyle(activity: Activity) {
        activity.window.setBackgroundDrawable(
            android.graphics.drawable.ColorDrawable(getAttrColor(activity, android.R.attr.colorBackground)),
        )
    }
}
