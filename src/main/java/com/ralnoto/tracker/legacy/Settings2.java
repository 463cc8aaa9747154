/*
 * Exposes build-time configuration held in Android resources to the rest of the app through static
 * methods. Most methods read a string resource and parse it as a boolean flag. The rest return raw
 * text, integers, string arrays, a map position, SKU lookups or a reset address built from a link
 * list. Resources are looked up again on every call, so results follow the resource set active at
 * that moment, except in getSkuDurations, whose result is cached. A few flags also depend on
 * runtime user settings or on another flag. The only shared state is the public static toggles at
 * the top and that SKU-duration cache.
 */
package com.ralnoto.tracker.legacy;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.rx.ApiHostInterceptor;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import app.resources.TrackerApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Settings helper class
 */
public class Settings2 {
    /**
     * Unlike the resource-backed getters below, these are plain mutable statics. They start at
     * these defaults in each process, and any code may reassign them at runtime, so a read returns
     * whatever was last written. BASIC is the okhttp logging level that logs request and response
     * lines without headers or bodies.
     */
    public static HttpLoggingInterceptor.Level httpLogLevel = HttpLoggingInterceptor.Level.BASIC;
    public static boolean foregroundListenerEnabled = true;
    public static boolean debugLogging = false;
    public static boolean verboseSampleLogging = false;
    public static boolean facebookCallbackEnabled = false;
    /**
     * Of the five letter-named toggles, only flagH starts out true; the others start false.
     */
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static boolean flagG = false;
    public static boolean flagH = true;
    public static boolean flagI = false;

    /**
     * Each getter of this shape reads its own string resource on every call and passes it to
     * Boolean.parseBoolean. Only the text true, in any letter case, yields true. For example
     * "TRUE" gives true, while "1", "yes", "" or " true" with a leading space give false. Because
     * the lookup is not cached, a resource that varies by configuration qualifier can give
     * different answers before and after a configuration change.
     */
    public static boolean isSettingA() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingA));
    }

    public static boolean isSettingA0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingA0));
    }

    public static boolean isSettingA1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingA1));
    }

    public static boolean isSettingB() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingB));
    }

    public static boolean isSettingB0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingB0));
    }

    public static boolean isSettingB1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingB1));
    }

    public static boolean isSettingC() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingC));
    }

    /**
     * The return type is the boxed Boolean, but the value comes from the primitive parseBoolean
     * through autoboxing, so it is never null and callers can unbox it directly.
     */
    public static Boolean getSettingC0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingC0));
    }

    public static boolean isSettingC1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingC1));
    }

    public static boolean isSettingD() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingD));
    }

    public static Boolean getSettingD0() {
        // The fully qualified name resolves to the same StringIds class the neighbouring getters
        // use, because this class sits in that package and no import brings in another StringIds.
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(com.ralnoto.tracker.legacy.StringIds.settingD0));
    }

    public static boolean isSettingD1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(com.ralnoto.tracker.legacy.StringIds.settingD1));
    }

    public static boolean isSettingE() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingE));
    }

    public static boolean isSettingE0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingE0));
    }

    public static boolean isSettingE1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingE1));
    }

    public static boolean isSettingF() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingF));
    }

    public static boolean isSettingF0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingF0));
    }

    public static boolean isSettingF1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingF1));
    }

    public static boolean isSettingG() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingG));
    }

    public static boolean isSettingG0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingG0));
    }

    public static boolean isSettingG1() {
        // This one reads a typed bool resource through Resources.getBoolean instead of parsing
        // text. The value must therefore be declared as a bool resource, and moving it to the text
        // form used by its neighbours would require changing this call as well.
        return TrackerApplication.getInstance2().getResources().getBoolean(ExtraResourceIds.settingG1);
    }

    public static boolean isSettingH() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingH));
    }

    public static boolean isSettingH0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingH0));
    }

    public static boolean isSettingH1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingH1));
    }

    public static boolean isSettingI() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingI));
    }

    public static boolean isSettingI0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingI0));
    }

    public static boolean isSettingI1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingI1));
    }

    public static Boolean getSettingJ() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingJ));
    }

    public static boolean isSettingJ0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingJ0));
    }

    public static boolean isSettingJ1() {
        // The result is true only when both flags are on. Because && short-circuits, the J1
        // resource is not even read when isSettingL1 is false; for example, L1 "false" with J1
        // "true" gives false.
        return isSettingL1() && Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingJ1));
    }

    public static boolean isSettingK() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingK));
    }

    public static boolean isSettingK0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingK0));
    }

    public static boolean isSettingK1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingK1));
    }

    public static boolean isSettingL() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingL));
    }

    public static boolean isSettingL0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingL0));
    }

    public static boolean isSettingL1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingL1));
    }

    public static boolean isSettingM() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingM));
    }

    public static boolean isSettingM0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingM0));
    }

    public static boolean isSettingM1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingM1));
    }

    public static boolean isSettingN() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingN));
    }

    public static boolean isSettingN0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingN0));
    }

    public static boolean isSettingN1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingN1));
    }

    public static boolean isSettingO() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingO));
    }

    public static boolean isSettingO0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingO0));
    }

    public static boolean isSettingO1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingO1));
    }

    public static boolean isSettingP() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingP));
    }

    public static boolean isSettingP0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingP0));
    }

    public static boolean isSettingP1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingP1));
    }

    public static boolean isSettingQ() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingQ));
    }

    public static boolean isSettingQ0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingQ0));
    }

    public static boolean isJapaneseOrKoreanLocale() {
        final Locale locale = AppLocale.getLocale();
        // Locale.equals compares language, country, variant and script, so only the exact forms
        // ja, ja_JP, ko and ko_KR match. A Korean locale with another country, or a Japanese one
        // with a variant, returns false. A null locale from AppLocale also returns false.
        return locale != null && (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN) || locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN));
    }

    public static boolean isSettingR() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingR));
    }

    public static boolean isSettingR0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingR0));
    }

    public static boolean isSettingR1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingR1));
    }

    public static boolean isSettingS() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingS));
    }

    public static boolean isSettingS0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingS0));
    }

    public static boolean isSettingS1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingS1));
    }

    public static boolean isSettingT() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingT));
    }

    public static boolean isSettingT0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingT0));
    }

    public static boolean isSettingT1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingT1));
    }

    public static boolean isSettingU() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingU));
    }

    public static boolean isSettingU0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingU0));
    }

    public static boolean isSettingU1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingU1));
    }

    public static boolean isSettingV() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingV));
    }

    public static boolean isSettingV0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingV0));
    }

    public static boolean isSettingV1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingV1));
    }

    public static boolean isSettingW() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingW));
    }

    public static boolean isSettingW0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingW0));
    }

    public static boolean isSettingW1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingW1));
    }

    public static boolean isSettingX() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingX));
    }

    public static boolean isSettingX0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingX0));
    }

    public static boolean isSettingX1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingX1));
    }

    public static boolean isSettingY() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingY));
    }

    public static boolean isSettingY0() {
        // The resource flag alone is not enough: the runtime user settings must also allow
        // temporary posts. The settings object is consulted only when the resource text is true,
        // so a false resource skips that call entirely.
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingY0)) && TrackerApplication.getInstance2().getSettings().isTemporaryPostsAllowed();
    }

    public static boolean isSettingY1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingY1));
    }

    public static boolean isSettingZ() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingZ));
    }

    public static boolean isSettingZ0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingZ0));
    }

    public static boolean isSettingZ1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingZ1));
    }

    public static boolean isSettingLowerA() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerA));
    }

    public static boolean isSettingLowerA0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerA0));
    }

    public static boolean isSettingLowerA1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerA1));
    }

    public static boolean isSettingLowerA2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerA2));
    }

    public static boolean isSettingLowerB() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerB));
    }

    public static boolean isSettingLowerB0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerB0));
    }

    public static boolean isSettingLowerB1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerB1));
    }

    public static boolean isSettingLowerB2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerB2));
    }

    public static boolean isSettingLowerC() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerC));
    }

    public static boolean isSettingLowerC0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerC0));
    }

    public static boolean isSettingLowerC1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerC1));
    }

    public static boolean isSettingLowerC2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerC2));
    }

    @Deprecated
    public static boolean isLegacySettingD() {
        // Reads the lower-case D resource with the usual true-text rule.
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerD));
    }

    /**
     * Like the other boxed getters, this returns an autoboxed primitive, so it is never null.
     */
    public static Boolean getSettingD0Boxed() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerD0));
    }

    public static boolean isSettingLowerD1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerD1));
    }

    public static boolean isSettingLowerD2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerD2));
    }

    public static boolean isSettingLowerE() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerE));
    }

    public static boolean isSettingLowerE0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerE0));
    }

    public static Boolean getSettingE1() {
        // Although it shares the E1 suffix with isSettingE1, this reads the lower-case E1
        // resource. The two methods can therefore return different values.
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerE1));
    }

    public static boolean isSettingLowerE2() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerE2));
    }

    public static boolean isSettingLowerF() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerF));
    }

    public static boolean isSettingLowerF0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerF0));
    }

    public static boolean isSettingLowerF1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerF1));
    }

    public static boolean isSettingLowerG() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerG));
    }

    public static boolean isSettingLowerG0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerG0));
    }

    public static boolean isSettingLowerG1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerG1));
    }

    public static boolean isSettingLowerH() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerH));
    }

    public static boolean isSettingLowerH0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerH0));
    }

    public static boolean isSettingLowerH1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerH1));
    }

    public static String getSettingStringI() {
        // Returns the raw resource text without parsing. Unlike the string getters below, it
        // carries no @NonNull annotation.
        return TrackerApplication.getInstance2().getString(StringIds.settingLowerI);
    }

    public static boolean isSettingLowerI0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerI0));
    }

    public static boolean isSettingLowerI1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerI1));
    }

    @NonNull
    public static String getSettingStringJ() {
        // The @NonNull annotation states the contract for callers; the value is the resource text
        // exactly as stored.
        return TrackerApplication.getInstance2().getString(StringIds.settingLowerJ);
    }

    public static boolean isSettingLowerJ0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerJ0));
    }

    public static boolean isSettingLowerJ1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerJ1));
    }

    @NonNull
    public static String getSettingStringK() {
        return TrackerApplication.getInstance2().getString(StringIds.settingLowerK);
    }

    public static boolean isSettingLowerK0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerK0));
    }

    public static boolean isSettingLowerK1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerK1));
    }

    /**
     * Builds the initial map position from three string resources, falling back to fixed constants
     * when any of them cannot be parsed.
     */
    public static GeoLocation getGeoLocation() {
        GeoLocation result;
        try {
            // All three values are parsed before any object is built, so one bad value discards
            // the other two as well. For example, "47.5", "abc" and "10" yield the full fallback
            // position, not 47.5 with a default longitude.
            float latitude = Float.parseFloat(TrackerApplication.getInstance2().getString(StringIds.geoLatitude));
            float longitude = Float.parseFloat(TrackerApplication.getInstance2().getString(StringIds.geoLongitude));
            float zoom = Float.parseFloat(TrackerApplication.getInstance2().getString(StringIds.geoZoom));
            // The parsed floats are widened to double by the constructor. They therefore keep only
            // float precision, about seven significant digits, even though the fields are double.
            result = new GeoLocation(latitude, longitude, zoom);
        } catch (NumberFormatException e) {
            // fallback position when the resources hold no valid numbers
            result = new GeoLocation(
                    47.3277386, 8.4851321,
                    4f
            );
        }
        return result;
    }

    /**
     * Holds a position and zoom with getters only, so an instance cannot change after it is built.
     * The constructor is package-private, so code outside this package receives instances from
     * getGeoLocation rather than creating them.
     */
    public static class GeoLocation {
        private double latitude;
        private double longitude;
        private float zoom;

        GeoLocation(double latitude, double longitude, float zoom) {
            this.latitude=latitude;
            this.longitude=longitude;
            this.zoom=zoom;
        }

        public double getLongitude() { return longitude; }
        public double getLatitude() { return latitude; }
        public float getZoom() { return zoom; }
    }

    public static boolean isSettingLowerL0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerL0));
    }

    public static boolean isSettingLowerL1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerL1));
    }

    @NonNull
    public static String getSettingStringM() {
        return TrackerApplication.getInstance2().getString(StringIds.settingLowerM);
    }

    public static boolean isSettingLowerM0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerM0));
    }

    public static boolean isSettingLowerM1() {
        // This goes through the application's base context and reads a typed bool resource, not
        // text. As with isSettingG1, the value must be declared as a bool resource.
        return TrackerApplication.getInstance2().getBaseContext().getResources().getBoolean(ExtraResourceIds.settingLowerM1);
    }

    /**
     * Pairs two parallel string arrays by index into a new map on every call. Nothing is cached
     * here, unlike in getSkuDurations.
     */
    public static Map<String, Float> getSkuDurationsMap(Context context) {
        final String[] skus = context.getResources().getStringArray(ArrayRes2.skuDurationKeys);
        final String[] strDurations = context.getResources().getStringArray(ArrayRes2.skuDurationValues);

        final Map<String, Float> skuDurations = new HashMap<>();

        // The loop stops at the shorter array, so extra entries are dropped silently. With three
        // keys and two values, the third key is simply absent from the map, and a caller's get for
        // it returns null.
        for (int i = 0; i < Math.min(skus.length, strDurations.length); ++i) {
            // 1.0 is passed to StringUtils.parseFloatOr as its default argument.
            final float value = StringUtils.parseFloatOr(strDurations[i], 1.0);
            // HashMap.put replaces existing entries, so if a SKU appears twice, the value at the
            // later index wins and the map ends up smaller than the arrays.
            skuDurations.put(skus[i], value);
        }
        return skuDurations;
    }

    /**
     * Tutorial keys are enabled by default. Only the two keys handled in the switch can turn out
     * false. A null key is not allowed, because a switch on a null String throws
     * NullPointerException.
     */
    public static boolean isTutorialKeyEnabled(@NonNull final String key) {
        boolean result = true;
        switch (key) {
            // The user-settings check runs first, and && short-circuits, so the resource flag is
            // read only when earning models exist.
            case "TUTORIAL_KEY_POINTS": {
                // needs both the user settings and the resource flag
                result = TrackerApplication.getInstance2().getSettings().isEarningModelsExist() && Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.tutorialPointsEnabled));
                break;
            }
            // This key is always off, whatever the resources or settings hold.
            case "TUTORIAL_KEY_ME": {
                result = false;
                break;
            }
        }
        return result;
    }

    public static boolean isSettingLowerN1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerN1));
    }

    /**
     * Chooses between two string-array resources. The geo array is used only when both the V1 flag
     * and the geo argument are true.
     */
    public static String[] getSkuArray(final Context context, boolean geo) {
        final String[] skuArray;
        // The flag is evaluated before geo and is read even when geo is false. For example, with
        // geo true and the flag resource "false", the default array is returned.
        if (isSettingLowerV1() && geo) {
            skuArray = context.getResources().getStringArray(ArrayRes2.geoSkus);
        } else {
            skuArray = context.getResources().getStringArray(ArrayRes2.defaultSkus);
        }
        return skuArray;
    }

    public static boolean isSettingLowerO0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerO0));
    }

    public static boolean isSettingLowerO1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerO1));
    }

    public static long getIntegerResourceP() {
        // Resources.getInteger returns an int, which is widened to long here, so the value can
        // never exceed the int range.
        return TrackerApplication.getInstance2().getResources().getInteger(DimenIds2.integerResourceP);
    }

    public static boolean isSettingLowerP0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerP0));
    }

    public static boolean isSettingLowerP1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerP1));
    }

    /**
     * Finds the reset link's relative URL in the given links by relation name and appends it to a
     * fixed base address. The result is passed through ApiHostInterceptor.rewrite and then parsed
     * into a Uri.
     */
    public static Uri buildResetUri(final List<Link> linkList) {
        final String resetLink = LinkUrl.findRelativeUrl(linkList, "http://fenveria.com/rels#reset");
        // The rewrite is applied to the complete absolute string before parsing, so any host
        // change it makes appears in the returned Uri.
        return Uri.parse(ApiHostInterceptor.rewrite("https://api.healthapp.example/" + resetLink));
    }

    public static boolean isSettingLowerQ0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerQ0));
    }

    public static boolean isSettingLowerQ1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerQ1));
    }

    public static long getIntegerResourceR() {
        return TrackerApplication.getInstance2().getResources().getInteger(DimenIds2.integerResourceR);
    }

    public static boolean isSettingLowerR0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerR0));
    }

    public static boolean isSettingLowerR1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerR1));
    }

    /**
     * This cache is shared by all callers for the life of the process. It is filled only by
     * getSkuDurations, which returns this very map, so a caller that modifies the returned map
     * changes what every later caller sees.
     */
    private static final Map<String, Integer> skuDurations = new HashMap<>();

    public static Map<String, Integer> getSkuDurations() {
        // An empty map means not yet loaded. If both resource arrays are empty, the load runs
        // again on every call. Once the map is filled, nothing clears it, so a later change in the
        // resources is not picked up.
        if (skuDurations.isEmpty()) {
            final Context context = TrackerApplication.getInstance2();
            final String[] skus = context.getResources().getStringArray(ArrayRes2.durationSkus);
            final int[] durations = context.getResources().getIntArray(ArrayRes2.skuDurations);
            // Unlike getSkuDurationsMap, which trims to the shorter array, this treats a length
            // mismatch as an error. The throw happens before any put, so the cache stays empty and
            // the next call tries again; four SKUs with three durations fail on every call.
            if (skus.length != durations.length) {
                throw new IllegalArgumentException("SKUs array and durations array should have the same size");
            }

            for (int i = 0; i < skus.length; i++) {
                // A repeated SKU overwrites the earlier entry, so the map can hold fewer entries
                // than the arrays have.
                skuDurations.put(skus[i], durations[i]);
            }
        }
        return skuDurations;
    }

    public static boolean isSettingLowerS0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerS0));
    }

    public static boolean isSettingLowerS1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerK0));
    }

    public static String[] getStringArrayT(Context context) {
        // Returns the array resource as stored, with no filtering or parsing, read through the
        // caller's context rather than the application instance.
        return context.getResources().getStringArray(ArrayRes2.stringArrayT);
    }

    public static boolean isSettingLowerT0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerT0));
    }

    public static boolean isSettingLowerT1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerT1));
    }

    public static String[] getStringArrayU(Context context) {
        return context.getResources().getStringArray(ArrayRes2.stringArrayU);
    }

    public static boolean isSettingLowerU0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerU0));
    }

    public static boolean isSettingLowerU1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerU1));
    }

    public static boolean isSettingLowerV() {
        // This is a presence test, not a boolean parse. Any text that StringUtils.isEmptyText does
        // not count as empty turns it on, so even the text "false" returns true here.
        return !StringUtils.isEmptyText(TrackerApplication.getInstance2().getString(StringIds.settingLowerV));
    }

    public static boolean isSettingLowerV0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerV0));
    }

    public static boolean isSettingLowerV1() {
        // Besides its callers elsewhere, this flag gates the geo branch of getSkuArray.
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerV1));
    }

    public static boolean isSettingLowerW() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerW));
    }

    public static boolean isSettingLowerW0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerW0));
    }

    public static boolean isSettingLowerW1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerW1));
    }

    public static boolean isSettingLowerX() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerX));
    }

    public static boolean isSettingLowerX0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerX0));
    }

    public static boolean isSettingLowerX1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerX1));
    }

    public static boolean isSettingLowerY() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerY));
    }

    public static boolean isSettingLowerY0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerY0));
    }

    public static boolean isSettingLowerY1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerY1));
    }

    public static boolean isSettingLowerZ() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerZ));
    }

    public static boolean isSettingLowerZ0() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerZ0));
    }

    public static boolean isSettingLowerZ1() {
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(StringIds.settingLowerZ1));
    }

    /**
     * Reads a feature flag stored as "true" or "false" text; any other text reads as false.
     */
    public static boolean isFlagOn(int resId) {
        // Boolean.parseBoolean ignores letter case and returns false for null, so "True" reads as
        // on, and a null string reads as off.
        return Boolean.parseBoolean(TrackerApplication.getInstance2().getString(resId));
    }

    /**
     * From here on, each getter delegates to isFlagOn with its own resource id. A change to the
     * parse rule in isFlagOn reaches these getters but not the inline-parsing getters above it.
     */
    public static boolean allowPostsWhenSubscriptionExpired() {
        return isFlagOn(StringIds.flag_allowPostsWhenSubscriptionExpired);
    }

    public static boolean areCommentsEnabled() {
        // areCommentsEnabled and isCommentsEnabled read two different resource ids, so they can
        // disagree; nothing here keeps them in step.
        return isFlagOn(StringIds.flag_areCommentsEnabled);
    }

    public static boolean areRewardsEnabled() {
        // Likewise, areRewardsEnabled and isRewardsEnabled read separate ids and are independent
        // of each other.
        return isFlagOn(StringIds.flag_areRewardsEnabled);
    }

    public static boolean getUserPublicDefault() {
        // Despite the get prefix, this is a parsed flag: it is false unless the resource text is
        // true.
        return isFlagOn(StringIds.flag_getUserPublicDefault);
    }

    public static boolean hasTermsOfUse() {
        // The terms-of-use flags here each read their own resource: hasTermsOfUse,
        // requiresTermsOfUse, isTermsOfUseRequired, isTermsOfUseOptional, isTermsOfUseCheckEnabled
        // and isMissingTermsOfUseIgnored. Nothing prevents a build from setting both the required
        // and the optional flag to true.
        return isFlagOn(StringIds.flag_hasTermsOfUse);
    }

    public static boolean hidesStartFooter() {
        return isFlagOn(StringIds.flag_hidesStartFooter);
    }

    public static boolean isAboutMeEnabled() {
        return isFlagOn(StringIds.flag_isAboutMeEnabled);
    }

    public static boolean isAmapDefault() {
        // This map-default flag and isGoogleMapsDefault are read independently, so both can be
        // true or both false. Callers decide which one takes precedence.
        return isFlagOn(StringIds.flag_isAmapDefault);
    }

    public static boolean isBirthDateEditable() {
        return isFlagOn(StringIds.flag_isBirthDateEditable);
    }

    public static boolean isBodyDataPrefillEnabled() {
        return isFlagOn(StringIds.flag_isBodyDataPrefillEnabled);
    }

    public static boolean isBrandingEnabled() {
        return isFlagOn(StringIds.flag_isBrandingEnabled);
    }

    public static boolean isBundledLogoEnabled() {
        return isFlagOn(StringIds.flag_isBundledLogoEnabled);
    }

    public static boolean isCaliforniaPrivacyLinkEnabled() {
        return isFlagOn(StringIds.flag_isCaliforniaPrivacyLinkEnabled);
    }

    public static boolean isChallengeDisclaimerEnabled() {
        return isFlagOn(StringIds.flag_isChallengeDisclaimerEnabled);
    }

    public static boolean isChallengeSharingEnabled() {
        return isFlagOn(StringIds.flag_isChallengeSharingEnabled);
    }

    public static boolean isChallengeTemplatesEnabled() {
        return isFlagOn(StringIds.flag_isChallengeTemplatesEnabled);
    }

    public static boolean isCommentCountsEnabled() {
        return isFlagOn(StringIds.flag_isCommentCountsEnabled);
    }

    public static boolean isCommentsEnabled() {
        return isFlagOn(StringIds.flag_isCommentsEnabled);
    }

    public static boolean isCompactSaveDialog() {
        return isFlagOn(StringIds.flag_isCompactSaveDialog);
    }

    public static boolean isContactSupportUrlEnabled() {
        return isFlagOn(StringIds.flag_isContactSupportUrlEnabled);
    }

    public static boolean isDateRangeDisabled() {
        // This flag has negative polarity: true means the date range is disabled. Any text other
        // than true, such as "yes", leaves the range enabled. The same reading applies to the
        // other Disabled and Hidden flags.
        return isFlagOn(StringIds.flag_isDateRangeDisabled);
    }

    public static boolean isDefaultFooterEnabled() {
        return isFlagOn(StringIds.flag_isDefaultFooterEnabled);
    }

    public static boolean isDirectStartEnabled() {
        return isFlagOn(StringIds.flag_isDirectStartEnabled);
    }

    public static boolean isDisclaimerEnabled() {
        return isFlagOn(StringIds.flag_isDisclaimerEnabled);
    }

    public static boolean isDiscussionEnabled() {
        return isFlagOn(StringIds.flag_isDiscussionEnabled);
    }

    public static boolean isEmailInviteEnabled() {
        return isFlagOn(StringIds.flag_isEmailInviteEnabled);
    }

    public static boolean isExtendedSocialEnabled() {
        return isFlagOn(StringIds.flag_isExtendedSocialEnabled);
    }

    public static boolean isExternalPointsLinkEnabled() {
        return isFlagOn(StringIds.flag_isExternalPointsLinkEnabled);
    }

    public static boolean isFacebookShareHidden() {
        // The hide and disable flags for the same sharing target come in separate pairs, with
        // matching pairs further down. Each reads its own resource, so a target can be hidden but
        // not disabled, or the reverse.
        return isFlagOn(StringIds.flag_isFacebookShareHidden);
    }

    public static boolean isFacebookSharingDisabled() {
        return isFlagOn(StringIds.flag_isFacebookSharingDisabled);
    }

    public static boolean isFinancialScoreEnabled() {
        return isFlagOn(StringIds.flag_isFinancialScoreEnabled);
    }

    public static boolean isGoalsSectionEnabled() {
        return isFlagOn(StringIds.flag_isGoalsSectionEnabled);
    }

    public static boolean isGoogleMapsDefault() {
        return isFlagOn(StringIds.flag_isGoogleMapsDefault);
    }

    public static boolean isGreetingEnabled() {
        return isFlagOn(StringIds.flag_isGreetingEnabled);
    }

    public static boolean isGroupSharingEnabled() {
        return isFlagOn(StringIds.flag_isGroupSharingEnabled);
    }

    public static boolean isGroupsEnabled() {
        return isFlagOn(StringIds.flag_isGroupsEnabled);
    }

    public static boolean isHeaderEditingRestricted() {
        return isFlagOn(StringIds.flag_isHeaderEditingRestricted);
    }

    public static boolean isHeaderImageDisabled() {
        return isFlagOn(StringIds.flag_isHeaderImageDisabled);
    }

    public static boolean isHeaderOffsetEnabled() {
        return isFlagOn(StringIds.flag_isHeaderOffsetEnabled);
    }

    public static boolean isHealthInfoEnabled() {
        return isFlagOn(StringIds.flag_isHealthInfoEnabled);
    }

    public static boolean isHealthScoreEnabled() {
        return isFlagOn(StringIds.flag_isHealthScoreEnabled);
    }

    public static boolean isHelpButtonEnabled() {
        return isFlagOn(StringIds.flag_isHelpButtonEnabled);
    }

    public static boolean isHelpLinkEnabled() {
        return isFlagOn(StringIds.flag_isHelpLinkEnabled);
    }

    public static boolean isHuaweiHealthEnabled() {
        return isFlagOn(StringIds.flag_isHuaweiHealthEnabled);
    }

    public static boolean isInheritedTimeEnabled() {
        return isFlagOn(StringIds.flag_isInheritedTimeEnabled);
    }

    public static boolean isInsuranceFlavor() {
        return isFlagOn(StringIds.flag_isInsuranceFlavor);
    }

    public static boolean isInviteImageAttached() {
        return isFlagOn(StringIds.flag_isInviteImageAttached);
    }

    public static boolean isLegacyYearProgressEnabled() {
        return isFlagOn(StringIds.flag_isLegacyYearProgressEnabled);
    }

    public static boolean isLocationEnabled() {
        return isFlagOn(StringIds.flag_isLocationEnabled);
    }

    public static boolean isMailChimpEnabled() {
        return isFlagOn(StringIds.flag_isMailChimpEnabled);
    }

    public static boolean isMapServiceSelectionEnabled() {
        return isFlagOn(StringIds.flag_isMapServiceSelectionEnabled);
    }

    public static boolean isMapsEnabled() {
        return isFlagOn(StringIds.flag_isMapsEnabled);
    }

    public static boolean isMapsLightModeSupported() {
        return isFlagOn(StringIds.flag_isMapsLightModeSupported);
    }

    public static boolean isMembershipManagementEnabled() {
        return isFlagOn(StringIds.flag_isMembershipManagementEnabled);
    }

    public static boolean isMissingTermsOfUseIgnored() {
        return isFlagOn(StringIds.flag_isMissingTermsOfUseIgnored);
    }

    public static boolean isMmolDefault() {
        return isFlagOn(StringIds.flag_isMmolDefault);
    }

    public static boolean isNameLengthLimitDisabled() {
        return isFlagOn(StringIds.flag_isNameLengthLimitDisabled);
    }

    public static boolean isNewsletterEnabled() {
        return isFlagOn(StringIds.flag_isNewsletterEnabled);
    }

    public static boolean isNicknameDisplayEnabled() {
        // The nickname flags here, together with shouldShowNickname and useNicknameAsDisplayName,
        // are independent resources; no combination among them is enforced in this class.
        return isFlagOn(StringIds.flag_isNicknameDisplayEnabled);
    }

    public static boolean isNicknameMode() {
        return isFlagOn(StringIds.flag_isNicknameMode);
    }

    public static boolean isNicknameOnly() {
        return isFlagOn(StringIds.flag_isNicknameOnly);
    }

    public static boolean isOnboardingEnabled() {
        return isFlagOn(StringIds.flag_isOnboardingEnabled);
    }

    public static boolean isOrderBeforePagingEnabled() {
        // The two order-paging flags here and useOrderBeforeParam are read separately, so enabling
        // one does not imply the others.
        return isFlagOn(StringIds.flag_isOrderBeforePagingEnabled);
    }

    public static boolean isOrderPagingEnabled() {
        return isFlagOn(StringIds.flag_isOrderPagingEnabled);
    }

    public static boolean isOrgEmployeeCheckEnabled() {
        return isFlagOn(StringIds.flag_isOrgEmployeeCheckEnabled);
    }

    public static boolean isOverrideEnabled() {
        return isFlagOn(StringIds.flag_isOverrideEnabled);
    }

    public static boolean isPagerArrowsEnabled() {
        return isFlagOn(StringIds.flag_isPagerArrowsEnabled);
    }

    public static boolean isPartnerBuild() {
        return isFlagOn(StringIds.flag_isPartnerBuild);
    }

    public static boolean isPartnerCustomerEnabled() {
        return isFlagOn(StringIds.flag_isPartnerCustomerEnabled);
    }

    public static boolean isPhoneCodeRegistrationEnabled() {
        return isFlagOn(StringIds.flag_isPhoneCodeRegistrationEnabled);
    }

    public static boolean isPhoneVerificationEnabled() {
        return isFlagOn(StringIds.flag_isPhoneVerificationEnabled);
    }

    public static boolean isPointsEnabled() {
        // isPointsEnabled and isPointsFeatureEnabled read different ids and can differ.
        return isFlagOn(StringIds.flag_isPointsEnabled);
    }

    public static boolean isPointsFeatureEnabled() {
        return isFlagOn(StringIds.flag_isPointsFeatureEnabled);
    }

    public static boolean isPoweredByLabelForced() {
        return isFlagOn(StringIds.flag_isPoweredByLabelForced);
    }

    public static boolean isPrivacyNoticeEnabled() {
        return isFlagOn(StringIds.flag_isPrivacyNoticeEnabled);
    }

    public static boolean isPrivacyPolicyLinkEnabled() {
        return isFlagOn(StringIds.flag_isPrivacyPolicyLinkEnabled);
    }

    public static boolean isPrivacyTermsVisible() {
        return isFlagOn(StringIds.flag_isPrivacyTermsVisible);
    }

    public static boolean isProfileStatsEnabled() {
        return isFlagOn(StringIds.flag_isProfileStatsEnabled);
    }

    public static boolean isPublicSharingEnabled() {
        return isFlagOn(StringIds.flag_isPublicSharingEnabled);
    }

    public static boolean isRemoteTertiaryLogoEnabled() {
        return isFlagOn(StringIds.flag_isRemoteTertiaryLogoEnabled);
    }

    public static boolean isRewardsEnabled() {
        return isFlagOn(StringIds.flag_isRewardsEnabled);
    }

    public static boolean isRewardsFirstInDrawer() {
        return isFlagOn(StringIds.flag_isRewardsFirstInDrawer);
    }

    public static boolean isSecondPanelHidden() {
        return isFlagOn(StringIds.flag_isSecondPanelHidden);
    }

    public static boolean isSecondaryLogoEnabled() {
        return isFlagOn(StringIds.flag_isSecondaryLogoEnabled);
    }

    public static boolean isSettingJ() {
        // This reads the flag_isSettingJ resource, which is a different resource from the one
        // behind getSettingJ. The boolean and boxed J getters can therefore return different
        // values.
        return isFlagOn(StringIds.flag_isSettingJ);
    }

    public static boolean isSetupBonusEnabled() {
        return isFlagOn(StringIds.flag_isSetupBonusEnabled);
    }

    public static boolean isSharingEnabled() {
        return isFlagOn(StringIds.flag_isSharingEnabled);
    }

    public static boolean isShealthEnabled() {
        return isFlagOn(StringIds.flag_isShealthEnabled);
    }

    public static boolean isShowBeforeEnabled() {
        return isFlagOn(StringIds.flag_isShowBeforeEnabled);
    }

    public static boolean isSignInServiceEnabled() {
        return isFlagOn(StringIds.flag_isSignInServiceEnabled);
    }

    public static boolean isSimpleUserSearchEnabled() {
        return isFlagOn(StringIds.flag_isSimpleUserSearchEnabled);
    }

    public static boolean isSimplifiedRewards() {
        return isFlagOn(StringIds.flag_isSimplifiedRewards);
    }

    public static boolean isSocialLinksEnabled() {
        return isFlagOn(StringIds.flag_isSocialLinksEnabled);
    }

    public static boolean isStepTrackingAvailable() {
        // Availability and support of step tracking are two separate flags; either can be true
        // without the other.
        return isFlagOn(StringIds.flag_isStepTrackingAvailable);
    }

    public static boolean isStepTrackingSupported() {
        return isFlagOn(StringIds.flag_isStepTrackingSupported);
    }

    public static boolean isStepsEntryEnabled() {
        return isFlagOn(StringIds.flag_isStepsEntryEnabled);
    }

    public static boolean isStoreAvailable() {
        return isFlagOn(StringIds.flag_isStoreAvailable);
    }

    public static boolean isSubscriptionCheckEnabled() {
        return isFlagOn(StringIds.flag_isSubscriptionCheckEnabled);
    }

    public static boolean isTermsLinkEnabled() {
        return isFlagOn(StringIds.flag_isTermsLinkEnabled);
    }

    public static boolean isTermsOfUseCheckEnabled() {
        return isFlagOn(StringIds.flag_isTermsOfUseCheckEnabled);
    }

    public static boolean isTermsOfUseOptional() {
        return isFlagOn(StringIds.flag_isTermsOfUseOptional);
    }

    public static boolean isTermsOfUseRequired() {
        return isFlagOn(StringIds.flag_isTermsOfUseRequired);
    }

    public static boolean isTertiaryLogoEnabled() {
        return isFlagOn(StringIds.flag_isTertiaryLogoEnabled);
    }

    public static boolean isThemedDashboard() {
        return isFlagOn(StringIds.flag_isThemedDashboard);
    }

    public static boolean isTimePickerEnabled() {
        return isFlagOn(StringIds.flag_isTimePickerEnabled);
    }

    public static boolean isTwitterHidden() {
        return isFlagOn(StringIds.flag_isTwitterHidden);
    }

    public static boolean isTwitterShareHidden() {
        return isFlagOn(StringIds.flag_isTwitterShareHidden);
    }

    public static boolean isTwitterSharingDisabled() {
        return isFlagOn(StringIds.flag_isTwitterSharingDisabled);
    }

    public static boolean isTwoPaneLayout() {
        return isFlagOn(StringIds.flag_isTwoPaneLayout);
    }

    public static boolean isVendorRegistrationEnabled() {
        return isFlagOn(StringIds.flag_isVendorRegistrationEnabled);
    }

    public static boolean isVendorSettingsEnabled() {
        return isFlagOn(StringIds.flag_isVendorSettingsEnabled);
    }

    public static boolean isVersionCheckEnabled() {
        return isFlagOn(StringIds.flag_isVersionCheckEnabled);
    }

    public static boolean isWellbeingEnabled() {
        return isFlagOn(StringIds.flag_isWellbeingEnabled);
    }

    public static boolean isWellbeingLinkEnabled() {
        return isFlagOn(StringIds.flag_isWellbeingLinkEnabled);
    }

    public static boolean isWorkoutCommentEnabled() {
        return isFlagOn(StringIds.flag_isWorkoutCommentEnabled);
    }

    public static boolean isYearProgressEnabled() {
        // isYearProgressEnabled and isLegacyYearProgressEnabled are separate resources and may
        // both be on.
        return isFlagOn(StringIds.flag_isYearProgressEnabled);
    }

    public static boolean loadCustomTertiaryLogo() {
        return isFlagOn(StringIds.flag_loadCustomTertiaryLogo);
    }

    public static boolean requiresTermsOfUse() {
        return isFlagOn(StringIds.flag_requiresTermsOfUse);
    }

    public static boolean shouldShowNickname() {
        return isFlagOn(StringIds.flag_shouldShowNickname);
    }

    public static boolean showCoachFinancialCategory() {
        return isFlagOn(StringIds.flag_showCoachFinancialCategory);
    }

    public static boolean showsStartLoading() {
        return isFlagOn(StringIds.flag_showsStartLoading);
    }

    public static boolean useAccessCodeService() {
        return isFlagOn(StringIds.flag_useAccessCodeService);
    }

    public static boolean useAlternateAppName() {
        return isFlagOn(StringIds.flag_useAlternateAppName);
    }

    public static boolean useAlternateSectionStyle() {
        return isFlagOn(StringIds.flag_useAlternateSectionStyle);
    }

    public static boolean useCustomCountryList() {
        return isFlagOn(StringIds.flag_useCustomCountryList);
    }

    public static boolean useExternalBrowser() {
        return isFlagOn(StringIds.flag_useExternalBrowser);
    }

    public static boolean useNicknameAsDisplayName() {
        return isFlagOn(StringIds.flag_useNicknameAsDisplayName);
    }

    public static boolean useOrderBeforeParam() {
        return isFlagOn(StringIds.flag_useOrderBeforeParam);
    }

    public static boolean useScoreRangeColors() {
        return isFlagOn(StringIds.flag_useScoreRangeColors);
    }

    public static boolean useStaticLink() {
        return isFlagOn(StringIds.flag_useStaticLink);
    }

    public static boolean useThemeColors() {
        return isFlagOn(StringIds.flag_useThemeColors);
    }

    /**
     * A share scope name (user, group, public or private).
     */
    @NonNull
    public static String getAchievementSharingDefault() {
        // Returns the resource text unchanged. The @NonNull annotation states a contract only, and
        // nothing here checks the text against the four scope names, so callers must cope with any
        // other value.
        return TrackerApplication.getInstance2().getString(StringIds.flag_getAchievementSharingDefault);
    }

    /**
     * A share scope name (user, group, public or private).
     */
    @NonNull
    public static String getHealthscoreSharingDefault() {
        return TrackerApplication.getInstance2().getString(StringIds.flag_getHealthscoreSharingDefault);
    }

    /**
     * A share scope name (user, group, public or private).
     */
    @NonNull
    public static String getMovementSharingDefault() {
        // The achievement, health score and movement defaults each read their own resource, so
        // they can name different scopes.
        return TrackerApplication.getInstance2().getString(StringIds.flag_getMovementSharingDefault);
    }
}
