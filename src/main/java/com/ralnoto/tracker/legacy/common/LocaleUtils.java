/*
 * Decides which locale the app uses and how to name it for the server. Raw locale strings are
 * normalized to at most five characters, with Chinese script and region variants and Indonesian
 * mapped to fixed codes, and then parsed into Locale objects. The device locale from AppLocale is
 * matched against two lists: the locale codes configured in AppConfig, and the supported languages
 * stored in AppPreferences. The result is formatted as "language-country" tags, for example for
 * the Accept-Language header. init must run before getDefaultLocale can use the configured default
 * language label.
 */
package com.ralnoto.tracker.legacy.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class LocaleUtils {

    private static final String logTag = "com.ralnoto.tracker.legacy.common.m";

    /**
     * Set only by init and read by getDefaultLocale; it stays null until init runs.
     */
    private static String defaultLanguageLabel;

    /**
     * These patterns are matched against whole strings, so "zh_CN_#Hans" counts as simplified
     * while plain "zh_CN" does not.
     */
    private static final Pattern chineseSimplifiedPattern = Pattern.compile( "(zh_([A-Za-z]+)_#Hans)");
    private static final Pattern chineseTraditionalPattern = Pattern.compile( "(zh_([A-Za-z]+)_#Hant)");
    private static final Pattern taiwanPattern = Pattern.compile( "(zh_([A-Za-z]+)*TW)");
    private static final Pattern hongKongPattern = Pattern.compile( "(zh_([A-Za-z]+)*HK)");

    /**
     * These checks compare the three-letter ISO language of the current AppLocale locale,
     * case-insensitively.
     */
    public static boolean isThai() {
        return AppLocale.getLocale().getISO3Language().equalsIgnoreCase("tha");
    }

    public static boolean isBurmese() {
        return AppLocale.getLocale().getISO3Language().equalsIgnoreCase("mya");
    }

    public static boolean isKorean() { return AppLocale.getLocale().getISO3Language().equalsIgnoreCase("kor"); }

    /**
     * Logs a message when verbose logging is enabled.
     */
    public static void logDebug(@NonNull final String s) {
        if (AppConfig.verboseLogging)  ErrorReporter.logInfo(logTag + " " + s);
    }

    /**
     * Checks whether the language is among the configured locales.
     */
    private static boolean hasLanguage(@NonNull final String languageCode) {
        boolean contains = false;
        // Only the language part is compared, against the configured list without extra codes. For
        // example, "fr" matches a configured "fr_CA".
        for (Locale locale : getConfiguredLocales(false)) {
            if (locale.getLanguage().equals(languageCode)) {
                contains = true;
            }
        }
        return contains;
    }

    /**
     * Checks whether the locale code is among the configured locales.
     */
    private static boolean isSupportedLocaleCode(@NonNull final String localeCode, boolean strict) {
        boolean contains = false;
        normalizeLanguageCode(localeCode);
        // strict is passed on as getConfiguredLocales' addExtra flag. The comparison is an exact
        // string match against each configured locale's normalized code.
        for (Locale locale : getConfiguredLocales(strict)) {
            if (getLocaleCode(locale).equals(localeCode)) {
                contains = true;
            }
        }
        return contains;
    }

    @NonNull
    public static String normalizeLanguageCode(@Nullable String languageCode) {
        // A null or empty code is replaced by the app default tag, which comes from
        // getDefaultLocale.
        if (TextUtils.isEmpty(languageCode)) {
            logDebug("Language code is null, returning a default one: " + getDefaultLanguageTag());
            return getDefaultLanguageTag();
        } else if (languageCode.length() > 5) {
            // For example, "zh_CN_#Hans" becomes "zh_CN", while "zh_TW_#Hant" and "zh_HK_#Hant"
            // both become "zh_HK".
            if (isChineseSimplified(languageCode)) {
                logDebug("Language code is valid. returning  " + languageCode);
                return "zh_CN";
            } else if (isChineseTraditional(languageCode)) {
                logDebug("Language code is valid. returning  " + languageCode);
                return "zh_HK";
            } else if (isIndonesian(languageCode)) {
                logDebug("Language code is valid. returning  " + languageCode);
                return "id_ID";
            }

            // Any other long code is cut to its first five characters, so "en_US_POSIX" becomes
            // "en_US".
            languageCode = languageCode.substring(0, 5);
            logDebug("Language code has an additional information and should be formatted to: " + languageCode);
            return languageCode;
        }
        else{
            logDebug("Language code is valid. returning  " + languageCode);
            // Codes of five characters or fewer, such as "en", "en_US" or "en-US", are returned as
            // they are.
            return languageCode;
        }
    }

    @NonNull
    public static String getAcceptLanguageHeader() {
        Locale currentLocale = AppLocale.getLocale();
        String languageTag = AppLocale.getLanguageTag();
        // Reading the header also stores the current tag in settings whenever it differs from the
        // saved one.
        String savedSetting = TrackerApplication.getInstance().getSettings().getLocaleName();
        if (!languageTag.equals(savedSetting))
            TrackerApplication.getInstance().getSettings().setLocaleName(languageTag);
        // id-ID is used for the Accept-Language header
        String optimalLanguage = toHeaderLanguageTag(currentLocale);
        // This is the bare device language when the device locale code is missing from the
        // configured list that includes extra codes, and "" otherwise.
        String deviceExtraLanguage = getExtraAcceptLanguage();

        // For example, with device locale pt_BR and no configured "pt_BR", the header is
        // "pt-BR;q=1, pt;q=0.9 ". With a configured en_US it is "en-US;q=1, ", and the trailing
        // separator is kept.
        String acceptLanguage =  (isIndonesian(languageTag) ? "id-ID" : optimalLanguage) + ";q=1, ";
        if (!TextUtils.isEmpty(deviceExtraLanguage)) {
            acceptLanguage += deviceExtraLanguage + ";q=0.9 ";
        }

        logDebug("Returning accept language header " + acceptLanguage);
        return acceptLanguage;
    }

    private static List<String> getSupportedLanguages() {
        final AppPreferences prefs = TrackerApplication.getInstance().getSettings();
        // removeLegacyLanguageIso runs before each read of the supported list, not just once.
        prefs.removeLegacyLanguageIso();
        return prefs.getLanguages();
    }

    /**
     * Provides the language code supported by the API.
     */
    @NonNull
    public static String getApiSupportedLanguage() {
        final String languageTag = getLanguageTag(getSupportedLanguages());
        logDebug("Returning api supported language: " + languageTag);
        return languageTag;
    }

    @NonNull
    public static String getLanguageTag(@Nullable Collection<String> supportedLanguages) {
        Locale locale = findBestLocale(supportedLanguages);
        return toHeaderLanguageTag(locale);
    }

    @NonNull
    private static String getExtraAcceptLanguage() {
        Locale deviceLocale = AppLocale.getLocale();
        String deviceLocaleCode = getLocaleCode(deviceLocale);
        String deviceLanguageCode = deviceLocale.getLanguage();
        // Uses the configured list with extra codes, unlike getDeviceExtraLanguage, which uses the
        // list without them.
        boolean multipleTranslation = !isSupportedLocaleCode(deviceLocaleCode, true);
        final String extraLanguage = multipleTranslation ? deviceLanguageCode : "";
        return extraLanguage;
    }

    @NonNull
    private static Locale findBestLocale(@Nullable Collection<String> supportedLanguagesCollection) {

        // The starting point is the best match against the supported languages stored in
        // preferences, not against the collection passed in.
        final Locale localeExact = getBestMatchLocale();

        final Locale[] supportedLanguages = toLocales(supportedLanguagesCollection);
        final Locale defLocale = getDefaultLocale();
        // A null collection means no comparison takes place, and the default locale is returned.
        if (supportedLanguages == null) return defLocale;

        for (Locale supported : supportedLanguages) {
            // Steps are taken in this order: an exact code match returns the best-match locale
            // itself, then a configured language returns the default, then a default with the same
            // language, then the first supported locale with the same language, and finally the
            // default. For example, best match fr_CA, supported ["fr_FR"], "fr" not configured and
            // default en_US gives fr_FR.
            if (supported.toString().equals(getLocaleCode(localeExact))) {
                return localeExact;
            }
        }

        if (hasLanguage(localeExact.getLanguage())) {
            return getDefaultLocale();
        }
        if (defLocale.getLanguage().equals(localeExact.getLanguage()))
            return defLocale;
        for (Locale supported : supportedLanguages) {
            if (supported.getLanguage().equals(localeExact.getLanguage())) {
                return supported;
            }
        }
        return defLocale;
    }

    @Nullable
    private static Locale[] getSupportedLocales() {
        return toLocales(getSupportedLanguages());
    }

    @Nullable
    private static Locale[] toLocales(@Nullable Collection<String> supportedLanguages) {
        if (supportedLanguages == null)
            return null;
        Locale[] locales = new Locale[supportedLanguages.size()];
        int index = 0;
        for (String language : supportedLanguages) {
            // Each entry is normalized before parsing, so "zh_CN_#Hans" ends up as Locale("zh",
            // "CN").
            final Locale parsedLocale = parseLocale(normalizeLanguageCode(language));
            if (parsedLocale != null) {
                locales[index] = parsedLocale;
                index++;
            }
        }
        return locales;
    }

    /**
     * Provides app's default language code.
     */
    @NonNull
    private static String getDefaultLanguageTag() {
        return toHeaderLanguageTag(getDefaultLocale());
    }

    public static Locale getDefaultLocale() {
        // The default ISO key saved in settings takes priority. The device locale is used only
        // when that key is absent or cannot be parsed.
        Locale locale = parseLocale(TrackerApplication.getInstance().getSettings().getDefaultLanguageIsoKey());
        if (locale == null) {
            locale = AppLocale.getLocale();
            // Device locale not configured but its language is: use the pre-defined default language
            if (!isDeviceLanguageSupported() && hasLanguage(locale.getLanguage())) {
                // defaultLanguageLabel comes from init. If init has not run, this parses null,
                // gets null back, and the en-US fallback below applies.
                locale = parseLocale(defaultLanguageLabel);
            } else if (isChineseSimplified(locale.toString())) {
                locale = parseLocale(normalizeLanguageCode("zh_CN"));
            } else if (isChineseTraditional(locale.toString())) {
                locale = parseLocale(normalizeLanguageCode("zh_HK"));
            } else if (isIndonesian(locale.toString())) {
                locale = parseLocale(normalizeLanguageCode("id_ID"));
            }
        }

        if (locale == null) {
            ErrorReporter.logDebug("Default language code should be present in array of supported languages");
            // "en-US" keeps its hyphen through normalization and splits into Locale("en", "US").
            locale = parseLocale("en-US");
        }
        logDebug("Returning default language code: " + locale);
        return locale;
    }

    /**
     * Provides device's language code, or an empty string if its locale is configured.
     */
    @NonNull
    public static String getDeviceExtraLanguage() {
        Locale deviceLocale = AppLocale.getLocale();
        // Unlike getExtraAcceptLanguage, this checks the configured list without extra codes.
        if (isSupportedLocaleCode(getLocaleCode(deviceLocale), false)) {
            return "";
        }

        return deviceLocale.getLanguage();
    }

    @NonNull
    public static Locale getBestMatchLocale() {
        final String languageTag = AppLocale.getLanguageTag();
        final String language = AppLocale.getLocale().getLanguage();
        final Locale[] supportedLanguages = getSupportedLocales();
        // If no supported languages are stored, the answer is the default locale.
        if (supportedLanguages == null) return getDefaultLocale();
        for (Locale supported : supportedLanguages) {
            // Each supported locale's toString, for example "en_US", is compared with AppLocale's
            // tag, and on a match the device locale itself is returned.
            if (supported.toString().equals(languageTag)) {
                return AppLocale.getLocale();
            }
        }

        // If the device language is configured but this exact locale is not supported, the default
        // locale wins over any same-language supported entry.
        if (hasLanguage(language)) {
            return getDefaultLocale();
        }

        for (Locale supported : supportedLanguages) {
            if (supported.getLanguage().equals(language)) {
                return supported;
            }
        }

        return getDefaultLocale();
    }

    private static boolean isDeviceLanguageSupported() {
        // This compares against Locale.getDefault() rather than AppLocale, using the configured
        // list without extra codes.
        return getConfiguredLocales(false).contains(Locale.getDefault());
    }

    /**
     * A method to get all locales configured for an app
     *
     * @return locale which are configured for an app.
     */
    @NonNull
    private static List<Locale> getConfiguredLocales(boolean addExtra) {
        // With no application instance, or no configured codes, the list is empty, which makes
        // hasLanguage and isSupportedLocaleCode return false.
        String[] localeSku = TrackerApplication.getInstance() != null ? AppConfig.getSupportedLocaleCodes(TrackerApplication.getInstance(), addExtra) : null;
        final List<Locale> locales = new ArrayList<>();
        if (localeSku == null || localeSku.length == 0)
            return locales;

        for (String localeStr : localeSku) {
            // Entries that cannot be parsed are left out of the list.
            Locale locale = parseLocale(localeStr);
            if (locale != null) {
                locales.add(locale);
            }
        }
        return locales;
    }

    @Nullable
    private static Locale parseLocale(@Nullable String languageCode) {
        // null gives null, while any other input is normalized before it is split.
        if (languageCode == null)
            return null;

        String language = normalizeLanguageCode(languageCode);
        String country = "";
        String regionSeparator = "";
        if (language.contains("-"))
            regionSeparator = "-";
        // "_" is checked after "-", so it wins when a code contains both.
        if (language.contains("_"))
            regionSeparator = "_";

        if (!TextUtils.isEmpty(regionSeparator)) {
            // The separator is taken from the normalized code, the parts from the given one
            String[] data = languageCode.split(regionSeparator);
            language = data[0];
            country = data[1];
        }

        // For example, "pt_BR" gives Locale("pt", "BR"), "en" gives Locale("en", ""), and an empty
        // language gives null.
        return TextUtils.isEmpty(language) ? null : new Locale(language, country);
    }

    @NonNull
    private static String getLocaleCode(@NonNull Locale locale) {
        // For example, Locale("en", "US") gives "en_US", and a zh_CN_#Hans locale gives "zh_CN".
        return normalizeLanguageCode(locale.toString());
    }

    /**
     * Returns the invite image file name for the app's default locale, or the English one if none matches.
     */
    @NonNull
    public static String getInviteImageFileName(@Nullable Context context) {
        // Returned when the context is null or when no configured code matches the locale.
        String defaultLanguageName = "invite_image_en.jpg";
        if (context == null) {
            return defaultLanguageName;
        }

        String[] images = AppConfig.getInviteImageNames(context);
        String[] codes = AppConfig.getLanguageCodes(context);

        int[] translations = new int[]{};
        // Translation resource ids are read only when AppConfig reports translations, and their
        // count must then equal the number of codes.
        if (AppConfig.hasTranslations()) {
            final TypedArray typedArrayTranslations = context.getResources().obtainTypedArray(ArrayIds.language_translations);
            translations = new int[typedArrayTranslations.length()];
            for (int i = 0; i < typedArrayTranslations.length(); i++) {
                translations[i] = typedArrayTranslations.getResourceId(i, -1);
            }
            typedArrayTranslations.recycle();
            if (codes.length != translations.length) {
                throw new IllegalArgumentException("language codes array and translations array should have the same size");
            }
        }

        // Codes and images are paired by index, so both arrays must have the same length and must
        // not be empty; otherwise an IllegalArgumentException is thrown.
        if (codes.length != images.length) {
            throw new IllegalArgumentException("language codes array and invite pictures array should have the same size");
        }
        if (codes.length <= 0) {
            throw new IllegalArgumentException("Application should have at least 1 supported language");
        }

        Locale deviceLocale = AppLocale.getDefaultLocale();
        List<Locale> configuredLocalesList = new ArrayList<>();
        for (String code : codes) {
            configuredLocalesList.add(parseLocale(code));
        }
        // indexOf relies on Locale.equals, so "pt_BR" matches only when both language and country
        // are equal, and the image is taken from the same position.
        int indexOfTheLocalizedFileName = configuredLocalesList.indexOf(deviceLocale);

        logDebug("returning Localized Image Filename " + deviceLocale);
        return indexOfTheLocalizedFileName >= 0 ? images[indexOfTheLocalizedFileName] : defaultLanguageName;
    }

    /**
     * Converts  {@link Locale} into string by format "{language}-{country}".
     *
     * @return string of locale represented as {language}-{country}
     */
    @NonNull
    private static String toHeaderLanguageTag(@NonNull Locale locale) {
        // Indonesian is given its own tag here because the check matches only the legacy "in_ID"
        // form.
        if (isIndonesian(locale.toString())) {
            return "id-ID";
        }

        final String localeCode = getLocaleCode(locale);
        // For example, "en_US" becomes "en-US".
        return localeCode.replace("_", "-");
    }

    public static void init(Context context) {
        // Must be called with a Context before getDefaultLocale relies on the configured default
        // language.
        defaultLanguageLabel = context.getString(StringIds.default_language);
    }

    private static boolean isChineseSimplified(@NonNull final String languageCode) {
        return chineseSimplifiedPattern.matcher(languageCode).matches();
    }

    /**
     * Traditional Chinese also covers Taiwan and Hong Kong codes, for example "zh_TW" or
     * "zh_Hant_HK".
     */
    private static boolean isChineseTraditional(@NonNull final String languageCode) {
        return chineseTraditionalPattern.matcher(languageCode).matches()
                || taiwanPattern.matcher(languageCode).matches()
                || hongKongPattern.matcher(languageCode).matches();
    }

    private static boolean isIndonesian(@NonNull final String languageCode) {
        // Only the exact string "in_ID" matches, the form java.util.Locale uses for Indonesian
        // through the legacy "in" code.
        return "in_ID".equals(languageCode);
    }
}
