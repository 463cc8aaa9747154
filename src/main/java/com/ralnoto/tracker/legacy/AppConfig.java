/*
 * Static access to build-time configuration held in the app resources. Language codes and invite
 * image names come from Settings2 array getters, and each boolean switch reads a StringIds flag
 * through Settings2.isFlagOn; no value is cached in this class. getSupportedLocaleCodes is the one
 * method with logic of its own, joining two code lists.
 */
package com.ralnoto.tracker.legacy;

import android.content.Context;
import android.net.Uri;

import com.ralnoto.tracker.legacy.model.beans.Link;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Build-time configuration: languages, terms and coach options, read from the resources.
 */
public final class AppConfig {

    /**
     * Extra logging of locale decisions.
     */
    public static boolean verboseLogging = false;

    private AppConfig() {
    }

    public static Uri buildResetUri(final List<Link> linkList) {
        return Settings2.buildResetUri(linkList);
    }

    /**
     * The app's language codes, one per translation.
     */
    public static String[] getLanguageCodes(Context context) {
        return Settings2.getStringArrayT(context);
    }

    /**
     * Invite image file names in assets, in the order of getLanguageCodes.
     */
    public static String[] getInviteImageNames(Context context) {
        return Settings2.getStringArrayU(context);
    }

    /**
     * The language codes; with addExtra also the codes of the regions that override them.
     */
    public static String[] getSupportedLocaleCodes(Context context, boolean addExtra) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // addAll on it would throw UnsupportedOperationException.
        final List<String> codes = new ArrayList<>(Arrays.asList(getLanguageCodes(context)));
        if (addExtra) {
            // Region codes go after the language codes in resource order with no duplicate check;
            // e.g. language codes {"en", "de"} and region codes {"at"} give {"en", "de", "at"}.
            codes.addAll(Arrays.asList(context.getResources().getStringArray(ArrayIds.override_region_codes)));
        }
        // Given a zero-length array, toArray allocates a new one of the list's exact size.
        return codes.toArray(new String[0]);
    }

    public static boolean hasTranslations() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_hasTranslations);
    }

    public static boolean isCountrySelectionRestricted() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_isCountrySelectionRestricted);
    }

    public static boolean isCountryTenantSubscriptionEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_isCountryTenantSubscriptionEnabled);
    }

    public static boolean isFinancialCoachEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_isFinancialCoachEnabled);
    }

    public static boolean isOptionalCoachTabEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_isOptionalCoachTabEnabled);
    }

    public static boolean isPasswordResetEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_isPasswordResetEnabled);
    }

    public static boolean isRewardsActionEnabled() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_isRewardsActionEnabled);
    }

    public static boolean requiresTermsAcceptance() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_requiresTermsAcceptance);
    }

    public static boolean useAlternateNameMaxLength() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_useAlternateNameMaxLength);
    }

    public static boolean usesIrishLifeTerms() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_usesIrishLifeTerms);
    }

    public static boolean usesSplitTerms() {
        return Settings2.isFlagOn(StringIds.flag_AppConfig_usesSplitTerms);
    }

    /**
     * Points use a dedicated Settings2 method rather than a flag id like the switches above.
     */
    public static boolean isPointsEnabled() {
        return Settings2.isPointsEnabled();
    }
}
