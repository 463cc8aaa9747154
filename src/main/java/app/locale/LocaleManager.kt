/*
 * Builds locale strings for API requests from the device locale and the stored SDK configuration.
 * normalizeLocale maps Chinese variants to zh_CN or zh_HK and in_ID to id_ID, and trims longer
 * codes to five characters. parseLocale turns a configured code into a Locale, and
 * getDefaultLocale chains it with configuration fallbacks. getAcceptLanguageHeader gives the
 * public result.
 */
package app.locale

import android.content.res.Resources
import android.os.Build
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.SdkEvent
import com.fenveria.storage.AppInfoHolder
import com.fenveria.storage.model.FenveriaConfigurationEntity
import java.util.Locale
import java.util.regex.Pattern

object LocaleManager {
    /**
     * matches() needs the whole string to fit, so this accepts codes such as zh_CN_#Hans, the form
     * Locale.toString gives when a script is set.
     */
    private val simplifiedChinesePattern = Pattern.compile("(zh_([A-Za-z]+)_#Hans)")
    private val traditionalChinesePattern = Pattern.compile("(zh_([A-Za-z]+)_#Hant)")
    /**
     * ([A-Za-z]+)* may match nothing, so plain zh_TW and zh_HK match here.
     */
    private val taiwanPattern = Pattern.compile("(zh_([A-Za-z]+)*TW)")
    private val hongKongPattern = Pattern.compile("(zh_([A-Za-z]+)*HK)")

    private fun normalizeLocale(languageCode: String): String {
        return when {
            // An empty code is replaced by the normalized default locale, and getDefaultLocale
            // runs twice: once for the log and once for the result.
            languageCode.isEmpty() -> {
                EventBus.dispatch(SdkEvent(EventLevel.LOG, "Language code is $languageCode, returning a default one: ${normalizeLocale(getDefaultLocale().toString())}"))
                normalizeLocale(getDefaultLocale().toString())
            }
            isSimplifiedChinese(languageCode) -> {
                EventBus.dispatch(SdkEvent(EventLevel.LOG, "Chinese simplified locale $languageCode, map to: zh_CN"))
                "zh_CN"
            }
            isTraditionalChinese(languageCode) -> {
                EventBus.dispatch(SdkEvent(EventLevel.LOG, "Chinese traditional locale $languageCode, map to: zh_HK"))
                "zh_HK"
            }
            isIndonesian(languageCode) -> {
                EventBus.dispatch(SdkEvent(EventLevel.LOG, "Indonesian locale $languageCode, convert to: id_ID"))
                "id_ID"
            }
            // Codes of five characters or fewer, such as en_US, pass unchanged; en_US_POSIX goes
            // to the else branch and is cut to en_US.
            languageCode.length <= 5 -> {
                EventBus.dispatch(SdkEvent(EventLevel.LOG, "Common locale, return unchanged: $languageCode"))
                languageCode
            }
            else -> {
                val result = languageCode.substring(0, 5)
                EventBus.dispatch(SdkEvent(EventLevel.LOG, "Extended locale $languageCode, cut to: $result"))
                result
            }
        }
    }

    private fun getLanguageCode(locale: Locale): String {
        val normalizedStringLocale = normalizeLocale(locale.toString()).replace("_", "-")
        // The bare language is offered only when the hyphenated code is not an API exceptional
        // code. For example, de_DE gives de unless de-DE is listed.
        return if (normalizedStringLocale !in getExceptionalCodes(true)) {
            locale.language
        } else {
            ""
        }
    }

    fun setDefaultApiLanguage(defaultApiLanguage: String) {
        val params = AppInfoHolder.configuration.params
        params.putString("DEFAULT_API_LANGUAGE", defaultApiLanguage)
        AppInfoHolder.configuration = FenveriaConfigurationEntity(params)
    }

    private fun getDefaultLocale(): Locale {
        // A configured default API language wins; the system locale decides only when that value
        // is empty or parses to null.
        var result = parseLocale(AppInfoHolder.configuration.defaultApiLanguage)
        if (result == null) {
            val systemLocale = getSystemLocale()
            val supportedLocales = getSupportedLocales()
            result = when {
                // The system locale is unsupported, but its language is supported, as with fr_BE
                // when only fr_FR is listed. The configured default client language is used
                // instead.
                !supportedLocales.contains(systemLocale) &&
                    supportedLocales.map { it.language }.contains(systemLocale.language) -> {
                    parseLocale(AppInfoHolder.configuration.defaultClientLanguage)
                }
                isSimplifiedChinese(systemLocale.toString()) -> {
                    parseLocale("zh_CN")
                }
                isTraditionalChinese(systemLocale.toString()) -> {
                    parseLocale("zh_HK")
                }
                isIndonesian(systemLocale.toString()) -> {
                    parseLocale("in_ID")
                }
                else -> systemLocale
            }
        }

        // Reached when the client language branch parsed to null; en_US is the last fallback.
        if (result == null) {
            EventBus.dispatch(SdkEvent(EventLevel.ERROR, "Default language code should be present in array of supported languages"))
            result = Locale("en", "US")
        }

        EventBus.dispatch(SdkEvent(EventLevel.LOG, "Default locale is $result"))
        return result
    }

    private fun getExceptionalCodes(useApi: Boolean): Array<String> {
        // The API list applies only when the caller asks for it and the configuration enables it.
        return when (useApi && AppInfoHolder.configuration.useApiExceptionalCodes) {
            true -> AppInfoHolder.configuration.apiExceptionalCodes
            else -> AppInfoHolder.configuration.exceptionalCodes
        }
    }

    private fun getSupportedLocales(): List<Locale> {
        // The general exceptional codes serve as the supported locales; codes that parse to null
        // are dropped.
        return getExceptionalCodes(false).mapNotNull { localeCodeString ->
            parseLocale(localeCodeString)
        }
    }

    private fun getSystemLocale(): Locale {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                Resources.getSystem().configuration.locales[0] ?: Locale.getDefault()
            }
            else -> Locale.getDefault()
        }
    }

    private fun isSimplifiedChinese(languageCode: String) = simplifiedChinesePattern.matcher(languageCode).matches()
    private fun isTraditionalChinese(languageCode: String): Boolean {
        return traditionalChinesePattern.matcher(languageCode).matches() ||
            taiwanPattern.matcher(languageCode).matches() ||
            hongKongPattern.matcher(languageCode).matches()
    }

    private fun isIndonesian(languageCode: String): Boolean {
        return "in_ID" == languageCode
    }

    private fun parseLocale(languageCode: String): Locale? {
        if (languageCode.isEmpty()) return null
        val normalizedCode = normalizeLocale(languageCode)

        val defaultDelimiter = when {
            normalizedCode.contains("-") -> "-"
            normalizedCode.contains("_") -> "_"
            else -> ""
        }

        val delimiter = defaultDelimiter.takeIf { it.isNotEmpty() }

        // The delimiter is taken from the normalized code, but the original code is split
        val (language, country) = when {
            delimiter != null -> {
                // en_US_POSIX normalizes to en_US, which sets the delimiter to _, and splitting
                // the original still gives en and US.
                val result = languageCode.split(Regex(delimiter))
                Pair(result[0], result[1])
            }
            else -> Pair(normalizedCode, "")
        }

        return when {
            language.isEmpty() -> null
            else -> Locale(language, country)
        }
    }

    fun getAcceptLanguageHeader(): String {
        // For de_DE this gives "de-DE;q=1, de;q=0.9 ", keeping the trailing space. When the
        // language is an exceptional code, the result is only the primary part followed by a comma
        // and a space.
        val systemLocale = getSystemLocale()
        val primary = normalizeLocale(systemLocale.toString()).replace("_", "-")
        val secondary = getLanguageCode(systemLocale)
        return if (secondary.isEmpty()) {
            "$primary;q=1, "
        } else {
            "$primary;q=1, $secondary;q=0.9 "
        }
    }
}
