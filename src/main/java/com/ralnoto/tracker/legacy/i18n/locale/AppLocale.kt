package com.ralnoto.tracker.legacy.i18n.locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.ralnoto.tracker.legacy.common.LocaleUtils
import java.util.Locale

/**
 * The locale the app shows itself in. The app's locale is the JVM default, which applyLocale moves
 * to the best supported match of the device's locale; getDefaultLocale is the device's own.
 */
object AppLocale {

    /** The app's current locale. */
    @JvmStatic
    fun getLocale(): Locale = Locale.getDefault()

    val locale: Locale
        @JvmName("locale") get() = getLocale()

    /** The device's locale, whatever the app applied. */
    @JvmStatic
    fun getDefaultLocale(): Locale = Resources.getSystem().configuration.locales.get(0)

    /** The app's locale in Locale.toString form, e.g. "de_DE". */
    @JvmStatic
    fun getLanguageTag(): String = getLocale().toString()

    /** The locale of the language the API serves for this app. */
    @JvmStatic
    fun getApiSupportedLanguage(): Locale = Locale.forLanguageTag(LocaleUtils.getApiSupportedLanguage())

    /** Scripts whose glyphs don't fit the usual axis label size. */
    @JvmStatic
    fun needsSmallAxisText(): Boolean = LocaleUtils.isThai() || LocaleUtils.isBurmese()

    /**
     * Makes the best supported match of the device's locale the app's locale and updates the
     * context's resources with it.
     */
    @JvmStatic
    fun applyLocale(context: Context) {
        val locale = LocaleUtils.getBestMatchLocale()
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /** A context whose resources use the app's locale. */
    @JvmStatic
    fun wrapContext(context: Context): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(getLocale())
        return context.createConfigurationContext(configuration)
    }
}
