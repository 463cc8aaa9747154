/*
 * Keeps the app's settings and cached state in the default SharedPreferences, with typed getters
 * and setters that each use one fixed key. It covers sync timestamps, active-workout and
 * step-counter state, permission-denial flags, units, registration data, dashboard ordering,
 * branding and sharing scope. Values that are not primitives are stored as text: enums by name,
 * lists as JSON arrays or Gson JSON, and missing scores as -1. The store is held in a static field
 * that each constructor call assigns, so all instances share one store; the constructor also
 * merges the saved cockpit layout into a static map and writes it back. Static helpers convert
 * between ShareScope and Sharing.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subscores;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.RegistrationWeightRequest;
import app.map.provider.MapProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    /**
     * Static, so every instance reads and writes the store that the most recent constructor
     * assigned. Instance methods need at least one construction first; before that, this field is
     * null and any call dereferences it.
     */
    private static SharedPreferences prefs;

    /**
     * Each constant's value is the name stored on disk. Changing a value leaves data already saved
     * under the old name unread, and the getter then returns its default.
     */
    private static final String UNIT_SYSTEM_KEY = "UNIT_SYSTEM";
    private static final String LAST_BOOT_COUNT = "LAST_BOOT_COUNT";
    private static final String BODY_LAST_SYNC = "BODY_LAST_SYNC";
    private static final String BLOOD_PRESSURE_LAST_SYNC = "BLOOD_PRESSURE_LAST_SYNC";
    private static final String HEARTRATES_LAST_SYNC = "HEARTRATES_LAST_SYNC";
    private static final String ACTIVITIES_LAST_SYNC = "ACTIVITIES_LAST_SYNC";
    private static final String NUTRITION_LAST_SYNC = "NUTRITION_LAST_SYNC";
    private static final String SLEEP_LAST_SYNC = "SLEEP_LAST_SYNC";
    private static final String WORKOUTS_LAST_SYNC = "WORKOUTS_LAST_SYNC";
    private static final String ACHIEVEMENTS_LAST_SYNC_KEY = "ACHIEVEMENTS_LAST_SYNC_KEY";
    private static final String BLOODWORKS_LAST_SYNC = "BLOODWORKS_LAST_SYNC";
    private static final String WORKOUT_LAST_PAUSE_TIME = "WORKOUT_LAST_PAUSE_TIME";
    private static final String WORKOUT_ACTIVE_DURATION = "WORKOUT_ACTIVE_DURATION";
    private static final String LIFESTYLE_LAST_SYNC = "LIFESTYLE_LAST_SYNC";
    private static final String BMIS_LAST_SYNC = "BMIS_LAST_SYNC";
    private static final String WEIGHTS_LAST_SYNC = "WEIGHTS_LAST_SYNC";
    private static final String GCM_DEVICE_ID = "GCM_DEVICE_ID";
    /**
     * Holds a string set of workout activity tags. The set is only changed through copy-and-store
     * in addWorkoutDisabledGpsActivity and removeWorkoutDisabledGpsActivity.
     */
    private static final String WORKOUT_ACTIVITY_SET_WIHT_DISABLED_GPS_KEY = "WORKOUT_ACTIVITY_SET_WIHT_DISABLED_GPS_KEY";
    private static final String IS_DEVICE_TYPE_UPDATED = "IS_DEVICE_TYPE_UPDATED";
    private static final String APP_VERSION = "app version";
    private static final String USER_ID = "USER_ID";
    private static final String USER_AVATAR = "USER_AVATAR";
    private static final String USER_HEADER_IMAGE = "USER_HEADER_IMAGE";
    private static final String IS_USER_LOGOUT = "IS_USER_LOGOUT";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    private static final String WHEEL_FOLDED = "WHEEL_FOLDED";
    private static final String AUTOMATIC_STEP_COUNTER_MODE = "AUTOMATIC_STEP_COUNTER_MODE";
    private static final String AUTOMATIC_STEP_COUNTER_PROMPT = "AUTOMATIC_STEP_COUNTER_PROMPT";
    private static final String KEEP_DISPLAY_ON = "KEEP_DISPLAY_ON";
    private static final String MAPS_LIGHT_MODE = "MAPS_LIGHT_MODE";
    private static final String SHOW_SPLITS_ON_MAP = "SHOW_SPLITS_ON_MAP";
    private static final String MAP_SERVICE = "MAP_SERVICE";
    private static final String IS_LOCATION_PERMISSIONS_DENIAL = "IS_LOCATION_PERMISSIONS_DENIAL";
    private static final String IS_REQUESTING_PERMISSIONS = "IS_REQUESTING_PERMISSIONS";
    private static final String IS_STORAGE_PERMISSIONS_DENIAL = "IS_STORAGE_PERMISSIONS_DENIAL";
    private static final String IS_ACTIVITY_RECOGNITION_PERMISSIONS_DENIAL_KEY = "IS_ACTIVITY_RECOGNITION_PERMISSIONS_DENIAL_KEY";
    private static final String IS_CAMERA_PERMISSIONS_DENIAL = "IS_CAMERA_PERMISSIONS_DENIAL";
    private static final String IS_CAMERA_WITH_STORAGE_PERMISSIONS_DENIAL_KEY = "IS_CAMERA_WITH_STORAGE_PERMISSIONS_DENIAL_KEY";
    private static final String HEART_RATE_MONITOR = "HEART_RATE_MONITOR";
    private static final String ACTIVE_WORKOUT_START_TIME = "ACTIVE_WORKOUT_START_TIME";
    private static final String ACTIVE_WORKOUT_PAUSED = "ACTIVE_WORKOUT_PAUSED";
    private static final String ACTIVE_WORKOUT_PAUSE_DURATION = "ACTIVE_WORKOUT_PAUSE_DURATION";
    private static final String ACTIVE_WORKOUT_PREVIOUS_ALTITUDE = "ACTIVE_WORKOUT_PREVIOUS_ALTITUDE";
    private static final String ACTIVE_WORKOUT_STOPPED = "ACTIVE_WORKOUT_STOPPED";
    private static final String ACTIVE_WORKOUT_DATABASE_ID = "ACTIVE_WORKOUT_DATABASE_ID";
    private static final String LEGAL_FIELDS_CHECKED = "LEGAL_FIELDS_CHECKED";
    private static final String LAST_LEGAL_CHECK_TIME = "LAST_LEGAL_CHECK_TIME";
    private static final String IS_TEMPORARY_POSTS_ALLOWED = "IS_TEMPORARY_POSTS_ALLOWED";
    private static final String LAST_KNOWN_SUBSCRIPTION_EXPIRATION_DATE = "LAST_KNOWN_SUBSCRIPTION_EXPIRATION_DATE";
    private static final String STEP_SERVICE_BOOT_COUNT = "STEP_SERVICE_BOOT_COUNT";
    private static final String ZERO_STEPS_COUNT = "ZERO_STEPS_COUNT";
    private static final String STEPS_COUNT = "STEPS_COUNT";
    private static final String STEPS_START_TIMESTAMP_KEY = "STEPS_START_TIMESTAMP_KEY";
    private static final String STEPS_END_TIMESTAMP_KEY = "STEPS_END_TIMESTAMP_KEY";
    private static final String EMPLOYEE_ID_KEY = "EMPLOYEE_ID_KEY";
    private static final String DEFAULT_LANGUAGE_ISO_KEY = "DEFAULT_LANGUAGE_ISO_KEY";
    private static final String LANGUAGE_ISO_JSON_KEY = "LANGUAGE_ISO_JSON_KEY";
    private static final String LANGUAGE_ISO_KEY = "LANGUAGE_ISO_KEY";
    private static final String TERMS_OF_USE_ACCEPTED = "TERMS_OF_USE_ACCEPTED";
    /**
     * Used as a prefix: setWhatsNewMessageSeen and isWhatsNewMessageSeen append the app version,
     * so each version has its own flag.
     */
    private static final String WHATS_NEW_MESSAGE_SEEN_KEY = "WHATS_NEW_MESSAGE_SEEN_KEY_";
    private static final String CHALLENGES_SEEN_TIME = "challenges_seen_time";
    private static final String LAST_SEEN_ARTICLE_TIME = "articles_last_seen_time";
    private static final String SHOW_WHATS_NEW_MESSAGE_KEY = "SHOW_WHATS_NEW_MESSAGE_KEY";
    private static final String REGISTRATION_MAIL_SUBSCRIPTION = "REGISTRATION_MAIL_SUBSCRIPTION";
    private static final String REGISTRATION_BODY_REQUEST_DOB = "REGISTRATION_BODY_REQUEST_DOB";
    private static final String REGISTRATION_BODY_REQUEST_HEIGHT = "REGISTRATION_BODY_REQUEST_HEIGHT";
    private static final String REGISTRATION_BODY_REQUEST_SEX = "REGISTRATION_BODY_REQUEST_SEX";
    private static final String REGISTRATION_WEIGHT_REQUEST_MASS = "REGISTRATION_WEIGHT_REQUEST_MASS";
    private static final String UNIT_REGISTRATION_KEY = "UNIT_REGISTRATION_KEY";
    private static final String HS_VALUE = "HS_VALUE";
    private static final String HS_LOCKED_FLAG = "HS_LOCKED_FLAG";
    private static final String HS_VALID_FLAG = "HS_VALID_FLAG";
    private static final String ANSWERS_QUALITY_OF_LIFE = "ANSWERS_QUALITY_OF_LIFE";
    private static final String BLOOD_UNIT_SYSTEM = "BLOOD_UNIT_SYSTEM";
    // The stored key contains a trailing space.
    private static final String TEMP_UNIT_SYSTEM_KEY = "TEMP_UNIT_SYSTEM_KEY ";
    private static final String WELLBEING_LINK_EXISTS = "WELLBEING_LINK_EXISTS";
    private static final String SHOP_LINK_EXISTS = "SHOP_LINK_EXISTS";
    private static final String SHOW_GREETING_VIEW = "SHOW_GREETING_VIEW";
    private static final String EARNING_MODELS_EXIST_KEY = "EARNING_MODELS_EXIST_KEY";
    private static final String LAST_WORKOUT_ACTIVITY_KEY = "LAST_WORKOUT_ACTIVITY_KEY";
    private static final String HS_VALUE_LIFESTYLE = "HS_VALUE_LIFESTYLE";
    private static final String HS_VALUE_BODY = "HS_VALUE_BODY";
    private static final String HS_VALUE_FEELINGS = "HS_VALUE_FEELINGS";
    private static final String HS_VALUE_MOVEMENT = "HS_VALUE_MOVEMENT";
    private static final String HS_VALUE_NUTRITION = "HS_VALUE_NUTRITION";
    private static final String HS_VALUE_INDULGENCES = "HS_VALUE_INDULGENCES";
    private static final String HS_VALUE_STRESS = "HS_VALUE_STRESS";
    private static final String HS_VALUE_SLEEP = "HS_VALUE_SLEEP";
    private static final String HS_VALUE_MINDFULNESS = "HS_VALUE_MINDFULNESS";
    private static final String BT_DEVICES = "BT_DEVICES";
    private static final String DASHBOARD_CHALLENGES_ORDER = "DASHBOARD_CHALLENGES_ORDER";
    private static final String DASHBOARD_GOALS_ORDER = "DASHBOARD_GOALS_ORDER";
    private static final String DASHBOARD_ITEMS_ORDER = "DASHBOARD_ITEMS_ORDER";
    /**
     * The key stored on disk carries a "_v2" suffix that the constant name does not have. Only
     * values saved under exactly this string are read.
     */
    private static final String DASHBOARD_MODIFIED_FLAG = "DASHBOARD_MODIFIED_FLAG_v2";
    private static final String BRANDING_PRIMARY_LOGO_URL = "BRANDING_PRIMARY_LOGO_URL";
    private static final String BRANDING_SECONDARY_LOGO_URL = "BRANDING_SECONDARY_LOGO_URL";
    private static final String BRANDING_TERTIARY_LOGO_URL = "BRANDING_TERTIARY_LOGO_URL";
    private static final String BRANDING_CURRENT_THEME_KEY = "BRANDING_CURRENT_THEME_KEY";
    private static final String BRANDING_SHOW_POWER_BY_OPTION = "BRANDING_SHOW_POWER_BY_OPTION";
    private static final String LOCALE_NAME_KEY = "LOCALE_NAME_KEY";
    private static final String COCKPIT_LAYOUT_VALUES = "COCKPIT_LAYOUT_VALUES";
    /**
     * These three keys are the entries seeded into shareScopeByKey in the static block below.
     */
    private static final String ACHIEVEMENTKEY = "achievement";
    private static final String MOVEMENTKEY = "movement";
    private static final String HEALTHSCOREKEY = "healthscore";

    /**
     * Fixed English labels for each scope. They are separate from ShareScope.describe, which looks
     * up localized text through a Context.
     */
    public static final HashMap<ShareScope, String> shareScopeLabels = new HashMap<>();
    /**
     * Public and mutable; it starts with all three keys mapped to PRIVATE. getShareScopeByKey
     * hands out this same instance, so a change made by one caller is seen by all. No code here
     * persists it.
     */
    public static final HashMap<String, ShareScope> shareScopeByKey = new HashMap<>();

    static {
        shareScopeLabels.put(ShareScope.PRIVATE, "No share");
        shareScopeLabels.put(ShareScope.USER, "Users on the platform");
        shareScopeLabels.put(ShareScope.GROUP, "Groups you are in");
        shareScopeLabels.put(ShareScope.PUBLIC, "Public");

        shareScopeByKey.put(ACHIEVEMENTKEY, ShareScope.PRIVATE);
        shareScopeByKey.put(MOVEMENTKEY, ShareScope.PRIVATE);
        shareScopeByKey.put(HEALTHSCOREKEY, ShareScope.PRIVATE);
    }

    /**
     * Has two spellings. Preferences store the enum name ("METRIC", via toString and valueOf),
     * while parse and parseOrDefault match the lowercase label ("metric"). A label passed to
     * valueOf, or a name passed to parse, is not recognised.
     */
    public enum UnitSystem {
        METRIC("metric"),
        IMPERIAL("imperial");

        private String label;
        UnitSystem(String label) {
            this.label = label;
        }

        @NonNull
        public static UnitSystem parseOrDefault(@Nullable String unitSystemString) {
            if (TextUtils.isEmpty(unitSystemString))
                return UnitSystem.METRIC;

            UnitSystem unit = parse(unitSystemString);

            return unit != null ? unit : UnitSystem.METRIC;
        }

        @Nullable
        public static UnitSystem parse(@NonNull String unitSystemString) {
            final UnitSystem metric = METRIC;
            if (unitSystemString.equals(metric.getLabel())) {
                return metric;
            }

            final UnitSystem imperial = IMPERIAL;
            if (unitSystemString.equals(imperial.getLabel())) {
                return imperial;
            }

            return null;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns the localized unit name. The default branch repeats the metric string.
         */
        public String describe(Context ctx) {
            switch (this) {
                case METRIC:
                    return ctx.getString(StringIds.UNIT_METRIC);
                case IMPERIAL:
                    return ctx.getString(StringIds.UNIT_IMPERIAL);
                default:
                    return ctx.getString(StringIds.UNIT_METRIC);
            }
        }
    }

    /**
     * Stored by enum name under TEMP_UNIT_SYSTEM_KEY and read back with valueOf in getTempUnit.
     */
    public enum TemperatureUnit {
        CELSIUS,
        FAHRENHEIT;

        public String describe(Context ctx) {
            switch (this) {
                case CELSIUS:
                    return ctx.getString(StringIds.TEMP_CELSIUS);
                case FAHRENHEIT:
                    return ctx.getString(StringIds.TEMP_FAHRENHEIT);
                default:
                    return ctx.getString(StringIds.TEMP_CELSIUS);
            }
        }
    }

    /**
     * Stored by enum name under BLOOD_UNIT_SYSTEM; when nothing is stored, getBloodUnit picks the
     * default from Settings2.
     */
    public enum BloodGlucoseUnit {
        MMOL_L,
        MG_DL;

        public String describe(Context ctx) {
            switch (this) {
                case MMOL_L:
                    return ctx.getString(StringIds.BLOOD_MMOL_L);
                case MG_DL:
                    return ctx.getString(StringIds.BLOOD_MG_DL);
                default:
                    return ctx.getString(StringIds.BLOOD_MG_DL);
            }
        }
    }

    public enum HeartRateMonitorType {
        none,
        Hxm,
        beat60,
        polar
    }

    /**
     * The order matters: prefs must be assigned before initCockpitLayout, because
     * loadCockpitLayout reads through getPreferences. Each construction re-reads the saved layout
     * and writes it back with apply.
     */
    public AppPreferences(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        initCockpitLayout();
    }

    /**
     * With no key stored, the result is METRIC. The stored text must be an enum name written by
     * setUnitSystem; any other text, such as the label "metric", makes valueOf throw
     * IllegalArgumentException.
     */
    public UnitSystem getUnitSystem() {
        return UnitSystem.valueOf(prefs.getString(UNIT_SYSTEM_KEY, UnitSystem.METRIC.toString()));
    }

    /**
     * Writes system.toString(), which is the enum name, e.g. "IMPERIAL". getUnitSystem parses that
     * name back with valueOf.
     */
    public void setUnitSystem(UnitSystem system) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UNIT_SYSTEM_KEY, system.toString());
        editor.apply();
    }

    /**
     * The caller supplies the fallback, which is returned only when no count has been stored yet.
     */
    public int getLastBootCount(int lastBootCount) {
        return prefs.getInt(AppPreferences.LAST_BOOT_COUNT, lastBootCount);
    }

    public void setLastBootCount(int lastBootCount) {
        // commit writes synchronously and blocks until the value is on disk. Its boolean result is
        // discarded here.
        prefs.edit().putInt(AppPreferences.LAST_BOOT_COUNT, lastBootCount).commit();
    }

    /**
     * The default of 0 makes a first sync, or a sync after clearReceivedBodies, start from epoch
     * millis 0. The activities, sleep and achievements getters use the same 0 default.
     */
    public Long getBodyLastSync() {
        return prefs.getLong(BODY_LAST_SYNC, 0);
    }

    /**
     * The parameter is a boxed Long, so a null argument throws NullPointerException when it is
     * unboxed for putLong. The other Long and Boolean setters below behave the same way.
     */
    public void setBodyLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(BODY_LAST_SYNC, lastSync);
        editor.apply();
    }

    /**
     * While the key is unset, the default is computed by DateUtil.millisDaysAgo(30) on every read,
     * so it shifts with the clock until a sync time is saved. Heart rates, nutrition, workouts,
     * bloodworks and lifestyle use the same default.
     */
    public Long getBloodPressureLastSync() {
        return prefs.getLong(BLOOD_PRESSURE_LAST_SYNC, DateUtil.millisDaysAgo(30));
    }

    public void setBloodPressureLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(BLOOD_PRESSURE_LAST_SYNC, lastSync);
        editor.apply();
    }

    public Long getHeartratesLastSync() {
        return prefs.getLong(HEARTRATES_LAST_SYNC, DateUtil.millisDaysAgo(30));
    }

    public void setHeartratesLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(HEARTRATES_LAST_SYNC, lastSync);
        editor.apply();
    }

    public Long getActivitiesLastSync() {
        return prefs.getLong(ACTIVITIES_LAST_SYNC, 0);
    }

    public void setActivitiesLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ACTIVITIES_LAST_SYNC, lastSync);
        editor.apply();
    }

    /**
     * Removing the key makes getActivitiesLastSync return 0 again, so the next activities sync
     * starts from the epoch.
     */
    public void clearActivitiesLastSync() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(ACTIVITIES_LAST_SYNC);
        editor.apply();
    }

    public Long getNutritionLastSync() {
        return prefs.getLong(NUTRITION_LAST_SYNC, DateUtil.millisDaysAgo(30));
    }

    public void setNutritionLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(NUTRITION_LAST_SYNC, lastSync);
        editor.apply();
    }

    public Long getSleepLastSync() {
        return prefs.getLong(SLEEP_LAST_SYNC, 0);
    }

    public void setSleepLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(SLEEP_LAST_SYNC, lastSync);
        editor.apply();
    }

    public Long getWorkoutsLastSync() {
        return prefs.getLong(WORKOUTS_LAST_SYNC, DateUtil.millisDaysAgo(30));
    }

    public void setWorkoutsLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(WORKOUTS_LAST_SYNC, lastSync);
        editor.apply();
    }

    public Long getAchievementsLastSync() {
        return prefs.getLong(ACHIEVEMENTS_LAST_SYNC_KEY, 0);
    }

    public void setAchievementsLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ACHIEVEMENTS_LAST_SYNC_KEY, lastSync);
        editor.apply();
    }

    /**
     * Removing the key makes getAchievementsLastSync return its default of 0.
     */
    public void clearAchievementsLastSync() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(ACHIEVEMENTS_LAST_SYNC_KEY);
        editor.apply();
    }

    public Long getBloodworksLastSync() {
        return prefs.getLong(BLOODWORKS_LAST_SYNC, DateUtil.millisDaysAgo(30));
    }

    public void setBloodworksLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(BLOODWORKS_LAST_SYNC, lastSync);
        editor.apply();
    }

    /**
     * Returns 0 when no pause time has been saved.
     */
    public Long getWorkoutsLastPauseTime() {
        return prefs.getLong(WORKOUT_LAST_PAUSE_TIME, 0);
    }

    public void setWorkoutLastPauseTime(Long lastPauseTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(WORKOUT_LAST_PAUSE_TIME, lastPauseTime);
        editor.apply();
    }

    /**
     * Returns 0 until a duration has been stored.
     */
    public Long getWorkoutActiveDuration() {
        return prefs.getLong(WORKOUT_ACTIVE_DURATION, 0);
    }

    public void setWorkoutActiveDuration(Long duration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(WORKOUT_ACTIVE_DURATION, duration);
        editor.apply();
    }

    public Long getLifestyleLastSync() {
        return prefs.getLong(LIFESTYLE_LAST_SYNC, DateUtil.millisDaysAgo(30));
    }

    public void setLifestyleLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LIFESTYLE_LAST_SYNC, lastSync);
        editor.apply();
    }

    public void setBmisLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(BMIS_LAST_SYNC, lastSync);
        editor.apply();
    }

    public void setWeightsLastSync(Long lastSync) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(WEIGHTS_LAST_SYNC, lastSync);
        editor.apply();
    }

    /**
     * Reads the stored unit system through getUnitSystem, so an unknown stored name throws here as
     * well.
     */
    public boolean isImperialUnits() {
        return getUnitSystem() == UnitSystem.IMPERIAL;
    }

    /**
     * Takes a label, not an enum name, and compares it with the stored system. Example: stored
     * METRIC with "imperial" gives true; "" and "IMPERIAL" both parse to METRIC and give false.
     */
    public boolean isUnitSystemChanged(String unitValue){
        UnitSystem unitSystem = UnitSystem.parseOrDefault(unitValue);
        return  (unitSystem != getUnitSystem());
    }

    public void setGcmDeviceId(String deviceId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GCM_DEVICE_ID, deviceId);
        editor.apply();
    }

    /**
     * Returns "" rather than null when no id has been saved.
     */
    public String getGcmDeviceId() {
        return prefs.getString(GCM_DEVICE_ID, "");
    }

    public void clearWorkoutDisabledGpsActivities() {
        prefs.edit()
                .remove(WORKOUT_ACTIVITY_SET_WIHT_DISABLED_GPS_KEY)
                .apply();
    }

    /**
     * Copies the set first because the set that getStringSet returns must not be modified. Adding
     * a tag that is already present leaves the set unchanged but still writes it.
     */
    public void addWorkoutDisabledGpsActivity(String workoutActivityTag) {
        Set<String> workoutDisabledGpsActivities = new HashSet<>(getWorkoutDisabledGpsActivities());
        workoutDisabledGpsActivities.add(workoutActivityTag);
        setWorkoutDisabledGpsActivities(workoutDisabledGpsActivities);
    }

    /**
     * Removing an absent tag leaves the set unchanged, and the copy is written back anyway.
     */
    public void removeWorkoutDisabledGpsActivity(String workoutActivityTag) {
        Set<String> workoutDisabledGpsActivities = new HashSet<>(getWorkoutDisabledGpsActivities());
        workoutDisabledGpsActivities.remove(workoutActivityTag);
        setWorkoutDisabledGpsActivities(workoutDisabledGpsActivities);
    }

    public boolean hasWorkoutDisabledGpsActivity(String workoutActivityTag) {
        final Set<String> workoutDisabledGpsActivities = getWorkoutDisabledGpsActivities();
        return workoutDisabledGpsActivities.contains(workoutActivityTag);
    }

    /**
     * Replaces the whole stored set with the one given.
     */
    public void setWorkoutDisabledGpsActivities(Set<String> workoutDisabledGpsActivities) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(WORKOUT_ACTIVITY_SET_WIHT_DISABLED_GPS_KEY, workoutDisabledGpsActivities);
        editor.apply();
    }

    /**
     * Returns the store's own set, or a new empty HashSet when nothing is stored. Callers must
     * copy it before changing it, as the add and remove methods do.
     */
    public Set<String> getWorkoutDisabledGpsActivities() {
        return prefs.getStringSet(WORKOUT_ACTIVITY_SET_WIHT_DISABLED_GPS_KEY, new HashSet<String>());
    }

    /**
     * Only ever sets the flag to true; within this class, only clearAll removes it again.
     */
    public void markDeviceTypeUpdated() {
        prefs.edit()
                .putBoolean(IS_DEVICE_TYPE_UPDATED, true)
                .apply();
    }

    public boolean isDeviceTypeUpdated() {
        return prefs.getBoolean(IS_DEVICE_TYPE_UPDATED, false);
    }

    /**
     * Written with commit, so the version is on disk before the method returns.
     */
    public void setAppVersion(@NonNull String appVersion) {
        prefs.edit().putString(APP_VERSION, appVersion).commit();
    }

    @NonNull
    public String getAppVersion() {
        return prefs.getString(APP_VERSION, "");
    }

    /**
     * Written with commit, so the id is on disk before the method returns. getUserId returns null
     * until an id has been set.
     */
    public void setUserId(String userID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_ID, userID);
        editor.commit();
    }

    public String getUserId() {
        return prefs.getString(USER_ID, null);
    }

    public void setUserAvatar(String avatar) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_AVATAR, avatar);
        editor.commit();
    }

    public String getUserAvatar() {
        return prefs.getString(USER_AVATAR, null);
    }

    public void setUserHeaderImage(String headerImage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_HEADER_IMAGE, headerImage);
        editor.commit();
    }

    public String getUserHeaderImage() {
        return prefs.getString(USER_HEADER_IMAGE, null);
    }

    /**
     * Stored with apply: the in-memory value changes at once and the disk write happens in the
     * background.
     */
    public void setUserLogout(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_USER_LOGOUT, value);
        editor.apply();
    }

    public boolean isUserLogout() {
        return prefs.getBoolean(IS_USER_LOGOUT, false);
    }

    public void setDisplayName(String displayName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DISPLAY_NAME, displayName);
        editor.apply();
    }

    public String getDisplayName() {
        return prefs.getString(DISPLAY_NAME, null);
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed.
     */
    public void setWheelFolded(Boolean enabled) {
        prefs.edit().putBoolean(WHEEL_FOLDED, enabled).apply();
    }

    public boolean isWheelFolded() {
        return prefs.getBoolean(WHEEL_FOLDED, false);
    }

    public void setAutomaticStepCounterMode(Boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AUTOMATIC_STEP_COUNTER_MODE, enabled);
        editor.apply();
    }

    public Boolean getAutomaticStepCounterMode() {
        return prefs.getBoolean(AUTOMATIC_STEP_COUNTER_MODE, false);
    }

    public void setAutomaticStepCounterPrompt(Boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AUTOMATIC_STEP_COUNTER_PROMPT, enabled);
        editor.apply();
    }

    public Boolean getAutomaticStepCounterPrompt() {
        return prefs.getBoolean(AUTOMATIC_STEP_COUNTER_PROMPT, false);
    }

    public void setKeepDisplayOn(Boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEEP_DISPLAY_ON, enabled);
        editor.apply();
    }

    public Boolean getKeepDisplayOn() {
        return prefs.getBoolean(KEEP_DISPLAY_ON, false);
    }

    public void setMapsLightMode(Boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MAPS_LIGHT_MODE, enabled);
        editor.apply();
    }

    /**
     * Defaults to true when nothing is stored; getShowSplitsOnMap below also defaults to true.
     */
    public Boolean getMapsLightMode() {
        return prefs.getBoolean(MAPS_LIGHT_MODE, true);
    }

    public void setShowSplitsOnMap(Boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHOW_SPLITS_ON_MAP, enabled);
        editor.apply();
    }

    public Boolean getShowSplitsOnMap() {
        return prefs.getBoolean(SHOW_SPLITS_ON_MAP, true);
    }

    /**
     * Stores the enum constant's name, which getMapService reads back with valueOf.
     */
    public void setMapService(MapProvider mapProvider) {
        prefs.edit()
                .putString(MAP_SERVICE, mapProvider.name())
                .apply();
    }

    /**
     * A stored value always wins. Otherwise the default is chosen on each read: AMAP if
     * Settings2.isAmapDefault, else GOOGLE_MAPS if isGoogleMapsDefault, else "". Example: nothing
     * stored and both settings false gives "", and the method returns STUB.
     */
    public MapProvider getMapService() {
        String defValue = "";
        if (Settings2.isAmapDefault()) {
            defValue = MapProvider.AMAP.name();
        } else if (Settings2.isGoogleMapsDefault()) {
            defValue = MapProvider.GOOGLE_MAPS.name();
        }
        String value = prefs.getString(MAP_SERVICE, defValue);
        // An empty value maps to STUB. A non-empty value that is not a constant name makes valueOf
        // throw IllegalArgumentException.
        return TextUtils.isEmpty(value) ? MapProvider.STUB : MapProvider.valueOf(value);
    }

    /**
     * Each permission type has its own flag, and every one defaults to false until it is set.
     */
    public void setLocationPermissionsDenial(Boolean isDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_LOCATION_PERMISSIONS_DENIAL, isDenial);
        editor.apply();
    }

    public Boolean getLocationPermissionsDenial() {
        return prefs.getBoolean(IS_LOCATION_PERMISSIONS_DENIAL, false);
    }

    public void setRequestingPermissions(Boolean isRequesting) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_REQUESTING_PERMISSIONS, isRequesting);
        editor.apply();
    }

    public Boolean getRequestingPermissions() {
        return prefs.getBoolean(IS_REQUESTING_PERMISSIONS, false);
    }

    public void setStoragePermissionsDenial(Boolean isDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_STORAGE_PERMISSIONS_DENIAL, isDenial);
        editor.apply();
    }

    public Boolean getStoragePermissionsDenial() {
        return prefs.getBoolean(IS_STORAGE_PERMISSIONS_DENIAL, false);
    }

    public void setActivityRecognitionPermissionsDenial(Boolean isDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_ACTIVITY_RECOGNITION_PERMISSIONS_DENIAL_KEY, isDenial);
        editor.apply();
    }

    public Boolean getActivityRecognitionPermissionsDenial() {
        return prefs.getBoolean(IS_ACTIVITY_RECOGNITION_PERMISSIONS_DENIAL_KEY, false);
    }

    public void setCameraPermissionsDenial(Boolean isDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_CAMERA_PERMISSIONS_DENIAL, isDenial);
        editor.apply();
    }

    public Boolean getCameraPermissionsDenial() {
        return prefs.getBoolean(IS_CAMERA_PERMISSIONS_DENIAL, false);
    }

    public void setCameraWithStoragePermissionsDenial(Boolean isDenial) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_CAMERA_WITH_STORAGE_PERMISSIONS_DENIAL_KEY, isDenial);
        editor.apply();
    }

    public Boolean getCameraWithStoragePermissionsDenial() {
        return prefs.getBoolean(IS_CAMERA_WITH_STORAGE_PERMISSIONS_DENIAL_KEY, false);
    }

    public String getHeartRateMonitor() {
        return prefs.getString(HEART_RATE_MONITOR, null);
    }

    /**
     * Unlike most setters here, this one returns the commit result: true only when the value was
     * written to disk.
     */
    public boolean saveHeartRateMonitor(String device) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(HEART_RATE_MONITOR, device);
        return editor.commit();
    }

    /**
     * Active-workout state is spread across several keys and written with separate apply calls. A
     * reader can therefore see some of them updated before others.
     */
    public void setActiveWorkoutStartTime(Long activeWorkoutStartTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ACTIVE_WORKOUT_START_TIME, activeWorkoutStartTime);
        editor.apply();
    }

    public Long getActiveWorkoutStartTime() {
        return prefs.getLong(ACTIVE_WORKOUT_START_TIME, 0);
    }

    public void setActiveWorkoutPaused(Boolean isActiveWorkoutPaused) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ACTIVE_WORKOUT_PAUSED, isActiveWorkoutPaused);
        editor.apply();
    }

    public Boolean getActiveWorkoutPaused() {
        return prefs.getBoolean(ACTIVE_WORKOUT_PAUSED, false);
    }

    public void setActiveWorkoutPauseDuration(Long activeWorkoutPauseDuration) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ACTIVE_WORKOUT_PAUSE_DURATION, activeWorkoutPauseDuration);
        editor.apply();
    }

    public Long getActiveWorkoutPauseDuration() {
        return prefs.getLong(ACTIVE_WORKOUT_PAUSE_DURATION, 0);
    }

    public void setActiveWorkoutPreviousAltitude(Long activeWorkoutPreviousAltitude) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ACTIVE_WORKOUT_PREVIOUS_ALTITUDE, activeWorkoutPreviousAltitude);
        editor.apply();
    }

    public void setActiveWorkoutStopped(Boolean isActiveWorkoutStopped) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ACTIVE_WORKOUT_STOPPED, isActiveWorkoutStopped);
        editor.apply();
    }

    public Boolean getActiveWorkoutStopped() {
        return prefs.getBoolean(ACTIVE_WORKOUT_STOPPED, false);
    }

    public void setActiveWorkoutDatabaseId(Long activeWorkoutDatabaseId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ACTIVE_WORKOUT_DATABASE_ID, activeWorkoutDatabaseId);
        editor.apply();
    }

    /**
     * The default of -1 lets callers tell "no id stored" apart from a real id of 0.
     */
    public Long getActiveWorkoutDatabaseId() {
        return prefs.getLong(ACTIVE_WORKOUT_DATABASE_ID, -1);
    }

    /**
     * Written with commit, so the flag is on disk before the method returns.
     */
    public void setLegalFieldsChecked(boolean checked) {
        prefs.edit().putBoolean(LEGAL_FIELDS_CHECKED, checked).commit();
    }

    public void setLastLegalCheckTime(long lastCheckTime) {
        prefs.edit().putLong(LAST_LEGAL_CHECK_TIME, lastCheckTime).commit();
    }

    public long getLastLegalCheckTime() {
        return prefs.getLong(LAST_LEGAL_CHECK_TIME, 0);
    }

    public void setTemporaryPostsAllowed(boolean allowed) {
        prefs.edit().putBoolean(IS_TEMPORARY_POSTS_ALLOWED, allowed).apply();
    }

    public boolean isTemporaryPostsAllowed() {
        return prefs.getBoolean(IS_TEMPORARY_POSTS_ALLOWED, false);
    }

    public void setLastKnownSubscriptionExpirationDate(long expirationDate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_KNOWN_SUBSCRIPTION_EXPIRATION_DATE, expirationDate);
        editor.apply();
    }

    public long getLastKnownSubscriptionExpirationDate() {
        return prefs.getLong(LAST_KNOWN_SUBSCRIPTION_EXPIRATION_DATE, 0);
    }

    /**
     * The caller supplies the fallback value, as in getLastBootCount.
     */
    public int getStepServiceBootCount(int stepServiceBootCount) {
        return prefs.getInt(AppPreferences.STEP_SERVICE_BOOT_COUNT, stepServiceBootCount);
    }

    public void setStepServiceBootCount(int stepServiceBootCount) {
        prefs.edit().putInt(AppPreferences.STEP_SERVICE_BOOT_COUNT, stepServiceBootCount).commit();
    }

    /**
     * The default of -1 means no value has been stored, which keeps it distinct from a stored
     * count of 0.
     */
    public int getZeroStepsCount() {
        return prefs.getInt(ZERO_STEPS_COUNT, -1);
    }

    /**
     * Written with commit, so the count is on disk before the method returns.
     */
    public void setZeroStepsCount(int zeroStepsCount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ZERO_STEPS_COUNT, zeroStepsCount);
        editor.commit();
    }

    public void setStepsCount(int stepsCount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(STEPS_COUNT, stepsCount);
        editor.apply();
    }

    public int getStepsCount() {
        return prefs.getInt(STEPS_COUNT, 0);
    }

    public void setStepsStartTimestamp(long stepsStartTimestamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(STEPS_START_TIMESTAMP_KEY, stepsStartTimestamp);
        editor.apply();
    }

    public long getStepsStartTimestamp() {
        return prefs.getLong(STEPS_START_TIMESTAMP_KEY, 0);
    }

    public void setStepsEndTimestamp(long stepsEndTimestamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(STEPS_END_TIMESTAMP_KEY, stepsEndTimestamp);
        editor.apply();
    }

    /**
     * While unset, the default is the current time on each read. So a stored start timestamp
     * paired with no end yields a range that ends now.
     */
    public long getStepsEndTimestamp() {
        return prefs.getLong(STEPS_END_TIMESTAMP_KEY, System.currentTimeMillis());
    }

    /**
     * putString with a null value removes the key, so getEmployeeId then returns null again.
     */
    public void setEmployeeId(@Nullable String employeeId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(EMPLOYEE_ID_KEY, employeeId);
        editor.apply();
    }

    public @Nullable String getEmployeeId() {
        return prefs.getString(EMPLOYEE_ID_KEY, null);
    }

    /**
     * Written only by saveLanguages. It is null when no languages were saved or when the list was
     * empty.
     */
    public @Nullable String getDefaultLanguageIsoKey() {
        return prefs.getString(DEFAULT_LANGUAGE_ISO_KEY, null);
    }

    /**
     * Makes two separate apply edits: first the default language key, then the whole list as JSON.
     * Example: languages ["de","fr"] with a resource value of "en" stores "de" as the default.
     */
    public void saveLanguages(@NonNull List<String> languages) {
        LocaleUtils.logDebug("Put languages into SharedPreferences (cached). Default locale: " + AppLocale.getDefaultLocale());

        // Put default language key string; falls back to the first available language.
        String token = TrackerApplication.getInstance().getString(StringIds.DEFAULT_LANGUAGE);
        // The resource value is kept only when it exactly equals one of the given entries.
        if (!languages.contains(token)) {
            // An empty list gives null, and putString with null removes the default key.
            token = languages.size() > 0 ? languages.get(0) : null;
        }
        prefs.edit().putString(DEFAULT_LANGUAGE_ISO_KEY, token).apply();
        LocaleUtils.logDebug("Put default language code into SharedPreferences " + token);

        // Stored as Gson JSON text, e.g. ["de","fr"], and read back by getLanguages.
        putJson(LANGUAGE_ISO_JSON_KEY, languages);
    }

    public @Nullable List<String> getLanguages() {
        LocaleUtils.logDebug("Get languages from SharedPreferences (cached). Default locale: " + AppLocale.getDefaultLocale());
        // Returns null when the key is absent, because Gson yields null for null input. It also
        // returns null when readJson catches a parse or type error.
        return readJson(LANGUAGE_ISO_JSON_KEY, new TypeToken<List<String>>(){});
    }

    /**
     * Edits only when the key exists, so nothing is written when there is nothing to remove.
     */
    public void removeLegacyLanguageIso() {
        if (prefs.contains(LANGUAGE_ISO_KEY)) {
            prefs.edit().remove(LANGUAGE_ISO_KEY).apply();
        }
    }

    /**
     * Returns one shared instance, created the first time GsonHolder is touched. Class
     * initialization guarantees it is created once.
     */
    @NonNull
    public static Gson getGson() {
        return AppPreferences.GsonHolder.gson;
    }

    /**
     * Short-circuits: when Settings2 says terms are not required, the result is true without
     * reading the stored flag.
     */
    public boolean isTermsAccepted() {
        return !Settings2.isTermsOfUseRequired() || prefs.getBoolean(TERMS_OF_USE_ACCEPTED, false);
    }

    public void setTermsOfUseAccepted(boolean accepted) {
        prefs.edit().putBoolean(TERMS_OF_USE_ACCEPTED, accepted).apply();
    }

    /**
     * The key is WHATS_NEW_MESSAGE_SEEN_KEY followed by appVersion, so a version never recorded
     * reads as not seen.
     */
    public void setWhatsNewMessageSeen(String appVersion, boolean seen) {
        prefs.edit().putBoolean(WHATS_NEW_MESSAGE_SEEN_KEY + appVersion, seen).apply();
    }

    public boolean isWhatsNewMessageSeen(String appVersion) {
        return prefs.getBoolean(WHATS_NEW_MESSAGE_SEEN_KEY + appVersion, false);
    }

    /**
     * The time is stored as opaque text with commit; getChallengesSeenTime returns "" when nothing
     * is stored.
     */
    public void setChallengesSeenTime(String time) {
        prefs.edit().putString(CHALLENGES_SEEN_TIME, time).commit();
    }

    public @NonNull String getChallengesSeenTime() {
        return prefs.getString(CHALLENGES_SEEN_TIME, "");
    }

    public void setArticlesLastSeenTime(@Nullable String time) {
        // Turns null into "", so the stored value is never null.
        prefs.edit().putString(LAST_SEEN_ARTICLE_TIME, StringUtils.nullToEmpty(time)).commit();
    }

    public boolean isShowWhatsNewMessage() {
        return prefs.getBoolean(SHOW_WHATS_NEW_MESSAGE_KEY, false);
    }

    public void setShowWhatsNewMessage(boolean show) {
        prefs.edit().putBoolean(SHOW_WHATS_NEW_MESSAGE_KEY, show).apply();
    }

    public void setRegistrationMailSubscription(@Nullable String mailSubscription) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REGISTRATION_MAIL_SUBSCRIPTION, mailSubscription);
        editor.apply();
    }

    /**
     * Both requests are dereferenced, so neither may be null. Height and mass are stored as text
     * via String.valueOf and parsed back with Double.valueOf. All four values are written in a
     * single apply, so they land together.
     */
    public void saveRegistrationRequests(BodyRequest bodyRequest, RegistrationWeightRequest weightRequest) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REGISTRATION_BODY_REQUEST_DOB, bodyRequest.getDateOfBirth());
        editor.putString(REGISTRATION_BODY_REQUEST_HEIGHT, String.valueOf(bodyRequest.getHeight()));
        editor.putString(REGISTRATION_BODY_REQUEST_SEX, bodyRequest.getSex());
        editor.putString(REGISTRATION_WEIGHT_REQUEST_MASS, String.valueOf(weightRequest.getMass()));
        editor.apply();
    }

    /**
     * True only when all four keys exist. The mail subscription is not part of this check.
     */
    public boolean hasRegistrationBodyRequest() {
        return prefs.contains(REGISTRATION_BODY_REQUEST_DOB) && prefs.contains(REGISTRATION_BODY_REQUEST_HEIGHT) &&
                prefs.contains(REGISTRATION_BODY_REQUEST_SEX) && prefs.contains(REGISTRATION_WEIGHT_REQUEST_MASS);
    }

    /**
     * Kept apart from the main unit system and stored by enum name. clearRegistrationData leaves
     * it in place.
     */
    public void  setUnitRegistration(UnitSystem unit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UNIT_REGISTRATION_KEY, unit.toString());
        editor.apply();
    }

    public UnitSystem getUnitRegistration() {
        return UnitSystem.valueOf(prefs.getString(UNIT_REGISTRATION_KEY, UnitSystem.METRIC.toString()));
    }

    public boolean isRegistrationUnitImperial() {
        return getUnitRegistration() == UnitSystem.IMPERIAL;
    }

    /**
     * Removes the four request keys and the mail subscription in one apply. Afterwards
     * hasRegistrationBodyRequest returns false.
     */
    public void clearRegistrationData() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(REGISTRATION_BODY_REQUEST_DOB);
        editor.remove(REGISTRATION_BODY_REQUEST_HEIGHT);
        editor.remove(REGISTRATION_BODY_REQUEST_SEX);
        editor.remove(REGISTRATION_WEIGHT_REQUEST_MASS);
        editor.remove(REGISTRATION_MAIL_SUBSCRIPTION);
        editor.apply();
    }

    /**
     * commit removes every key in this store, including the cockpit layout. The static
     * cockpitLayoutValues and shareScopeByKey maps in memory are left as they were.
     */
    public void clearAll() {
        prefs.edit().clear().commit();
    }

    @Nullable
    public Pair<BodyRequest, RegistrationWeightRequest> getRegistrationRequests() {
        if (hasRegistrationBodyRequest()) {
            try {
                String time = DateUtil.formatNowUtc();
                BodyRequest.BodyRequestBuilder bodyRequestBuilder = new BodyRequest.BodyRequestBuilder();
                bodyRequestBuilder.setDateOfBirth(prefs.getString(REGISTRATION_BODY_REQUEST_DOB, ""));
                // The "0" fallbacks are not reached, because presence was checked above. Text that
                // is not a number throws NumberFormatException.
                bodyRequestBuilder.setHeight(Double.valueOf(prefs.getString(REGISTRATION_BODY_REQUEST_HEIGHT, "0")));
                bodyRequestBuilder.setSex(prefs.getString(REGISTRATION_BODY_REQUEST_SEX, ""));
                bodyRequestBuilder.setTime(time);
                BodyRequest bodyRequest = bodyRequestBuilder.build();

                RegistrationWeightRequest.Builder weightRequestBuilder = new RegistrationWeightRequest.Builder();
                weightRequestBuilder.mass(Double.valueOf(prefs.getString(REGISTRATION_WEIGHT_REQUEST_MASS, "0")));
                weightRequestBuilder.source(DataSources.getAppName());
                weightRequestBuilder.time(time);
                RegistrationWeightRequest weightRequest = weightRequestBuilder.build();
                return new Pair<>(bodyRequest, weightRequest);
            }catch (NumberFormatException nfe){
                ErrorReporter.logException(nfe);
            }
        }
        return null;
    }

    public void setHsValue(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(HS_VALUE, value);
        editor.apply();
    }

    /**
     * Returns null until a value has been set.
     */
    public @Nullable String getHsValue() {
        return prefs.getString(HS_VALUE, null);
    }

    public void setHsLockedFlag(Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HS_LOCKED_FLAG, value);
        editor.apply();
    }

    public boolean isHsLocked() {
        return prefs.getBoolean(HS_LOCKED_FLAG, false);
    }

    public void setHsValidFlag(Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HS_VALID_FLAG, value);
        editor.apply();
    }

    public @Nullable boolean isHsValid() {
        return prefs.getBoolean(HS_VALID_FLAG, false);
    }

    public void saveQualityOfLifeAnswers(Feelings feelings) {
        // toJsonTree then toString produces compact JSON text for the Feelings object.
        String json = new com.google.gson.GsonBuilder().create().toJsonTree(feelings).toString();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ANSWERS_QUALITY_OF_LIFE, json);
        editor.apply();
    }

    /**
     * The default is decided by Settings2 on each read while nothing is stored. A stored value
     * that is not a constant name makes valueOf throw.
     */
    public BloodGlucoseUnit getBloodUnit() {
        String defUnit = Settings2.isMmolDefault() ? BloodGlucoseUnit.MMOL_L.toString() : BloodGlucoseUnit.MG_DL.toString();
        return BloodGlucoseUnit.valueOf(prefs.getString(BLOOD_UNIT_SYSTEM, defUnit));
    }

    public TemperatureUnit getTempUnit() {
        // Reads under the key with the trailing space. When nothing is stored, the result is
        // CELSIUS.
        return TemperatureUnit.valueOf(prefs.getString(TEMP_UNIT_SYSTEM_KEY, TemperatureUnit.CELSIUS.toString()));
    }

    public boolean isBloodGlucoseMgDl() {
        return getBloodUnit() == BloodGlucoseUnit.MG_DL;
    }

    public void setBloodUnit(BloodGlucoseUnit bloodUnit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BLOOD_UNIT_SYSTEM, bloodUnit.toString());
        editor.apply();
    }

    public void setTempUnit(TemperatureUnit temperatureUnit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TEMP_UNIT_SYSTEM_KEY, temperatureUnit.toString());
        editor.apply();
    }

    public void setWellbeingLinkExists(boolean wellbeingLinkExists) {
        prefs.edit().putBoolean(WELLBEING_LINK_EXISTS, wellbeingLinkExists).commit();
    }

    public boolean isWellbeingLinkExists() {
        return prefs.getBoolean(WELLBEING_LINK_EXISTS, false);
    }

    public void setShopLinkExists(boolean wellbeingLinkExists) {
        prefs.edit().putBoolean(SHOP_LINK_EXISTS, wellbeingLinkExists).commit();
    }

    public boolean isShowGreetingView() {
        return prefs.getBoolean(SHOW_GREETING_VIEW, false);
    }

    public boolean isShopLinkExists() {
        return prefs.getBoolean(SHOP_LINK_EXISTS, false);
    }

    public void setShowGreetingView(boolean showGreetingView) {
        prefs.edit().putBoolean(SHOW_GREETING_VIEW, showGreetingView).commit();
    }

    public boolean isEarningModelsExist() {
        return prefs.getBoolean(EARNING_MODELS_EXIST_KEY, false);
    }

    public void setEarningModelsExist(boolean earningModelsExist) {
        prefs.edit().putBoolean(EARNING_MODELS_EXIST_KEY, earningModelsExist).commit();
    }

    public void setWorkoutLastActivity(String workoutActivity) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_WORKOUT_ACTIVITY_KEY, workoutActivity);
        editor.apply();
    }

    public String getLastWorkoutActivity() {
        // The default is the first ActivityType constant's name, "walking". Reordering the enum
        // changes the default.
        String defValue = ActivityType.values()[0].toString();
        return prefs.getString(LAST_WORKOUT_ACTIVITY_KEY, defValue);
    }

    /**
     * The constants are lowercase, so their toString values are lowercase names such as
     * "mountain_biking".
     */
    public enum ActivityType {
        walking,
        running,
        cycling,
        gym,
        mountain_biking
    }

    /**
     * Null becomes -1 before putInt. A real score of -1 therefore reads back as null in the
     * matching getter.
     */
    public void setLifestyleBodyFeelingsScores(@Nullable Integer lifestyle, @Nullable Integer body, @Nullable Integer feelings) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(HS_VALUE_LIFESTYLE, lifestyle == null ? -1 : lifestyle);
        editor.putInt(HS_VALUE_BODY, body == null ? -1 : body);
        editor.putInt(HS_VALUE_FEELINGS, feelings == null ? -1 : feelings);
        editor.apply();
    }

    // -1 marks a missing value.
    public void setHealthScoreSubscores(
        @Nullable Float movement,
        @Nullable Float nutrition,
        @Nullable Float indulgences,
        @Nullable Float stress,
        @Nullable Float sleep,
        @Nullable Float mindfulness
    ) {
        // The parameter order here differs from the argument order that getSubscores passes to the
        // Subscores constructor.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(HS_VALUE_MOVEMENT, movement == null ? -1 : movement);
        editor.putFloat(HS_VALUE_NUTRITION, nutrition == null ? -1 : nutrition);
        editor.putFloat(HS_VALUE_INDULGENCES, indulgences == null ? -1 : indulgences);
        editor.putFloat(HS_VALUE_STRESS, stress == null ? -1 : stress);
        editor.putFloat(HS_VALUE_SLEEP, sleep == null ? -1 : sleep);
        editor.putFloat(HS_VALUE_MINDFULNESS, mindfulness == null ? -1 : mindfulness);
        editor.apply();
    }

    public @Nullable Integer getHsValueBody() {
        int value = prefs.getInt(HS_VALUE_BODY, -1);
        // Turns the -1 marker back into null. The feelings and lifestyle getters do the same.
        return value != -1 ? value : null;
    }

    public @Nullable Integer getHsValueFeelings() {
        int value = prefs.getInt(HS_VALUE_FEELINGS, -1);
        return value != -1 ? value : null;
    }

    public @Nullable Integer getHsValueLifestyle() {
        int value = prefs.getInt(HS_VALUE_LIFESTYLE, -1);
        return value != -1 ? value : null;
    }

    /**
     * Each float equal to -1f becomes null. The arguments go to Subscores in the order movement,
     * nutrition, null, sleep, stress, indulgences, mindfulness, and the third is always null.
     */
    public @NonNull Subscores getSubscores() {
        Float movement = prefs.getFloat(HS_VALUE_MOVEMENT, -1f);
        movement = movement == -1f ? null : movement;

        Float nutrition = prefs.getFloat(HS_VALUE_NUTRITION, -1f);
        nutrition = nutrition == -1f ? null : nutrition;

        Float indulgences = prefs.getFloat(HS_VALUE_INDULGENCES, -1f);
        indulgences = indulgences == -1f ? null : indulgences;

        Float stress = prefs.getFloat(HS_VALUE_STRESS, -1f);
        stress = stress == -1f ? null : stress;

        Float sleep = prefs.getFloat(HS_VALUE_SLEEP, -1f);
        sleep = sleep == -1f ? null : sleep;

        Float mindfulness = prefs.getFloat(HS_VALUE_MINDFULNESS, -1f);
        mindfulness = mindfulness == -1f ? null : mindfulness;

        return new Subscores(movement, nutrition, null, sleep, stress, indulgences, mindfulness);
    }

    public void addBtDevice(String deviceName) {
        // Null means no set has been stored yet. Otherwise the set is copied, because the one
        // getStringSet returns must not be modified.
        Set<String> devices = prefs.getStringSet(BT_DEVICES, null);
        if (devices == null) {
            devices = new HashSet<>();
        } else {
            devices = new HashSet<>(devices);
        }

        // Adding a name that is already present changes nothing, but the set is still written with
        // commit.
        if (!devices.contains(deviceName)) {
            devices.add(deviceName);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(BT_DEVICES, devices);
        editor.commit();
    }

    /**
     * Writes only when a set already exists; removing an absent name rewrites the same contents.
     */
    public void removeBtDevice(String deviceName) {
        Set<String> devices = prefs.getStringSet(BT_DEVICES, null);
        if (devices != null) {
            devices = new HashSet<>(devices);
            devices.remove(deviceName);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(BT_DEVICES, devices);
            editor.commit();
        }
    }

    /**
     * Returns the store's own set when one exists, so callers must not modify it.
     */
    public Set<String> getBtDevices() {
        Set<String> devices = prefs.getStringSet(BT_DEVICES, null);
        return devices != null ? devices : new HashSet<String>();
    }

    /**
     * Exposes the shared store. Writes made through it use raw keys, outside these accessors.
     */
    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Stores challenge ids as a JSON array in the collection's iteration order. Example: ids "a"
     * then "b" are stored as ["a","b"].
     */
    public void saveChallengesOrder(@NonNull Collection<SocialChallenge> challenges) {
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray array = new JSONArray();
        for (SocialChallenge challenge : challenges) {
            array.put(challenge.getId());
        }
        editor.putString(DASHBOARD_CHALLENGES_ORDER, array.toString());
        editor.apply();
    }

    /**
     * Returns an empty list when nothing is stored. A parse failure is logged, and whatever was
     * collected before it is returned.
     */
    public @NonNull List<String> getDashboardChallengesOrder() {
        List<String> dashboardOrder = new ArrayList<>();
        String orderedItemsLabels = prefs.getString(DASHBOARD_CHALLENGES_ORDER, "");
        if (!TextUtils.isEmpty(orderedItemsLabels)) {
            try {
                JSONArray array = new JSONArray(orderedItemsLabels);
                for (int i = 0; i < array.length(); i++) {
                    String label = array.getString(i);
                    if (label != null) {
                        dashboardOrder.add(label);
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
        }
        return dashboardOrder;
    }

    /**
     * Same format as the challenges order, built from goal ids.
     */
    public void saveGoalsOrder(@NonNull Collection<NotificationDatum> goals) {
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray array = new JSONArray();
        for (NotificationDatum goal : goals) {
            array.put(goal.getId());
        }
        editor.putString(DASHBOARD_GOALS_ORDER, array.toString());
        editor.apply();
    }

    public @NonNull List<String> getDashboardGoalsOrder() {
        List<String> dashboardOrder = new ArrayList<>();
        String orderedItemsLabels = prefs.getString(DASHBOARD_GOALS_ORDER, "");
        if (!TextUtils.isEmpty(orderedItemsLabels)) {
            try {
                JSONArray array = new JSONArray(orderedItemsLabels);
                for (int i = 0; i < array.length(); i++) {
                    String label = array.getString(i);
                    if (label != null) {
                        dashboardOrder.add(label);
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
        }
        return dashboardOrder;
    }

    /**
     * Stores the integers as a JSON array. The same edit sets DASHBOARD_MODIFIED_FLAG, so the
     * order and the flag are applied together.
     */
    public void saveItemsOrder(@NonNull Collection<Integer> items) {
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray array = new JSONArray();

        for (Integer item : items) {
            array.put(item);
        }

        editor.putString(DASHBOARD_ITEMS_ORDER, array.toString());
        editor.putBoolean(DASHBOARD_MODIFIED_FLAG, true);
        editor.apply();
    }

    /**
     * Reads each element with getInt. An element that is not a number throws JSONException; the
     * error is logged and the earlier elements are kept.
     */
    public @NonNull List<Integer> getDashboardItemsOrder() {
        List<Integer> dashboardOrder = new ArrayList<>();
        String orderedItems = prefs.getString(DASHBOARD_ITEMS_ORDER, "");
        if (!TextUtils.isEmpty(orderedItems)) {
            try {
                JSONArray array = new JSONArray(orderedItems);
                for (int i = 0; i < array.length(); i++) {
                    dashboardOrder.add(array.getInt(i));
                }
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
        }
        return dashboardOrder;
    }

    /**
     * Becomes true after the first saveItemsOrder. Within this class, only clearAll resets it.
     */
    public boolean isDashboardModified() {
        return prefs.getBoolean(DASHBOARD_MODIFIED_FLAG, false);
    }

    public void savePrimaryLogoUrl(@Nullable String url) {
        SharedPreferences.Editor editor = prefs.edit();
        // Turns null into "", so once anything is saved the getter returns "" rather than null.
        // The secondary, tertiary and theme setters do the same.
        editor.putString(BRANDING_PRIMARY_LOGO_URL, StringUtils.nullToEmpty(url));
        editor.apply();
    }

    public @Nullable String getBrandingPrimaryLogoUrl() {
        // Returns null only when nothing has ever been saved under this key.
        return prefs.getString(BRANDING_PRIMARY_LOGO_URL, null);
    }

    public void saveSecondaryLogoUrl(@Nullable String url) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BRANDING_SECONDARY_LOGO_URL, StringUtils.nullToEmpty(url));
        editor.apply();
    }

    public @Nullable String getBrandingSecondaryLogoUrl() {
        return prefs.getString(BRANDING_SECONDARY_LOGO_URL, null);
    }

    public void saveTertiaryLogoUrl(@Nullable String url) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BRANDING_TERTIARY_LOGO_URL, StringUtils.nullToEmpty(url));
        editor.apply();
    }

    public @Nullable String getBrandingTertiaryLogoUrl() {
        return prefs.getString(BRANDING_TERTIARY_LOGO_URL, null);
    }

    public void saveBrandingCurrentTheme(@Nullable String themeName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BRANDING_CURRENT_THEME_KEY, StringUtils.nullToEmpty(themeName));
        editor.apply();
    }

    public @Nullable String getBrandingCurrentTheme() {
        return prefs.getString(BRANDING_CURRENT_THEME_KEY, null);
    }

    public boolean isBrandingShowPowerByOption() {
        return prefs.getBoolean(BRANDING_SHOW_POWER_BY_OPTION, false);
    }

    public void setBrandingShowPowerByOption(boolean showPoweredBy) {
        prefs.edit().putBoolean(BRANDING_SHOW_POWER_BY_OPTION, showPoweredBy).commit();
    }

    public void setLocaleName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LOCALE_NAME_KEY, name);
        editor.apply();
    }

    public String getLocaleName() {
        return prefs.getString(LOCALE_NAME_KEY, null);
    }

    // cockpit
    public enum CockpitMetric {
        /**
         * The constant names double as the JSON keys of the saved cockpit layout.
         */
        speed, ascent, descent, energy, heartrate, distance
    }

    /**
     * Returns null when no layout is stored. Malformed JSON is logged and yields an empty map, not
     * null. A value that is not an int is stored as a null entry.
     */
    private HashMap<CockpitMetric, Integer> loadCockpitLayout() {
        HashMap<CockpitMetric, Integer> cockpitLayoutValues = new HashMap<>();

        // Reads through getPreferences, so prefs must already be assigned.
        String jsonString = getPreferences().getString(COCKPIT_LAYOUT_VALUES, null);
        if (jsonString != null) {
            JSONObject cockpitLayoutJson = null;

            try {
                cockpitLayoutJson = new JSONObject(jsonString);
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }

            if (cockpitLayoutJson != null) {
                Iterator<String> keys = cockpitLayoutJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Integer value = null;
                    try {
                        value = cockpitLayoutJson.getInt(key);
                    } catch (JSONException e) {
                        ErrorReporter.logException(e);
                    }
                    // valueOf throws IllegalArgumentException for any key that is not a
                    // CockpitMetric name, and that exception is not caught here.
                    cockpitLayoutValues.put(CockpitMetric.valueOf(key), value);
                }
            }

            return cockpitLayoutValues;
        }

        return null;
    }

    /**
     * Serializes the static map, e.g. {"speed":0,"ascent":1,"energy":2,"distance":3}, and stores
     * it with apply.
     */
    public void saveCockpitLayout() {
        JSONObject cockpitLayoutValues = new JSONObject();
        for (Map.Entry<CockpitMetric, Integer> entry : getCockpitLayoutValues().entrySet()) {
            try {
                cockpitLayoutValues.put(entry.getKey().name(), entry.getValue());
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
        }

        String cockpitLayoutValuesJSON = cockpitLayoutValues.toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(COCKPIT_LAYOUT_VALUES, cockpitLayoutValuesJSON);
        editor.apply();
    }

    /**
     * Returns the static map itself. Callers can change it and then call saveCockpitLayout to
     * persist the change.
     */
    public HashMap<CockpitMetric, Integer> getCockpitLayoutValues() {
        return cockpitLayoutValues;
    }

    /**
     * Static, so all instances share it. Each construction merges the saved layout into it.
     */
    public static HashMap<CockpitMetric, Integer> cockpitLayoutValues = new HashMap<>();

    private void initCockpitLayout() {
        // When a layout is stored, it is parsed twice: once for the null check and again for
        // putAll.
        if (loadCockpitLayout() != null) {
            // putAll merges into the existing map, so entries that are already in memory and
            // absent from the store remain.
            cockpitLayoutValues.putAll(loadCockpitLayout());
        } else {
            // Without a stored layout, only four metrics get entries, numbered 0 to 3; descent and
            // heartrate get none.
            cockpitLayoutValues.put(CockpitMetric.speed, 0);
            cockpitLayoutValues.put(CockpitMetric.ascent, 1);
            cockpitLayoutValues.put(CockpitMetric.energy, 2);
            cockpitLayoutValues.put(CockpitMetric.distance, 3);
        }
        // Writes the layout after every construction, so the store always holds one from then on.
        saveCockpitLayout();
    }

    public enum ShareScope {
        PRIVATE, GROUP, USER, PUBLIC;

        /**
         * PRIVATE and any unmatched value share the private string.
         */
        public String describe(Context ctx) {
            switch (this) {
                case GROUP:
                    return ctx.getString(StringIds.SHARE_SCOPE_GROUP);
                case USER:
                    return ctx.getString(StringIds.SHARE_SCOPE_USER);
                case PUBLIC:
                    return ctx.getString(StringIds.SHARE_SCOPE_PUBLIC);
                case PRIVATE:
                default:
                    return ctx.getString(StringIds.SHARE_SCOPE_PRIVATE);
            }
        }
    }

    /**
     * Returns the same mutable static map, not a copy.
     */
    public static HashMap<String, ShareScope> getShareScopeByKey() {
        return shareScopeByKey;
    }

    @Nullable
    private <T> T readJson(@NonNull String key, @NonNull TypeToken<T> typeToken) {
        try {
            // getString throws ClassCastException when the key holds a value that is not a string;
            // that exception is caught below.
            String json = prefs.getString(key, null);
            return AppPreferences.getGson().fromJson(json, typeToken.getType());
        } catch (ClassCastException|JsonParseException e) {
            ErrorReporter.logException(e);
            // Both a wrong stored type and unparsable JSON are logged and reported as null, the
            // same result as an absent key.
            return null;
        }
    }

    private void putJson(@NonNull String key, @NonNull Object src) {
        // Serializes with the shared Gson and stores the result with apply.
        String json = AppPreferences.getGson().toJson(src);
        prefs.edit().putString(key, json).apply();
    }

    /**
     * Holder class, so the Gson instance is only built once getGson first touches it.
     */
    private static class GsonHolder {
        static final Gson gson = new Gson();
    }

    /**
     * Matching ignores case through toUpperCase; text that is not a scope name makes valueOf throw
     * IllegalArgumentException. Example: "public" sets group, public and user all to true.
     */
    public static Sharing buildCategory(@NonNull String shareScope) {
        final Sharing.Builder categoryBuilder = new Sharing.Builder();

        switch (ShareScope.valueOf(shareScope.toUpperCase())) {
            case GROUP:
                categoryBuilder.group(true);
                categoryBuilder.thePublic(false);
                categoryBuilder.user(true);
                break;
            case USER:
                categoryBuilder.group(false);
                categoryBuilder.thePublic(false);
                categoryBuilder.user(true);
                break;
            case PUBLIC:
                categoryBuilder.group(true);
                categoryBuilder.thePublic(true);
                categoryBuilder.user(true);
                break;
            case PRIVATE:
                categoryBuilder.group(false);
                categoryBuilder.thePublic(false);
                categoryBuilder.user(false);
                break;
        }

        return categoryBuilder.build();
    }

    /**
     * Checks the flags in the order public, group, user and returns the first one set. The result
     * matches the scope that buildCategory built. Example: only user true gives USER.
     */
    public static ShareScope shareScopeOf(Sharing category) {
        try {
            if (category.getThePublic()) {
                return ShareScope.PUBLIC;
            } else if (category.getGroup()) {
                return ShareScope.GROUP;
            } else if (category.getUser()) {
                return ShareScope.USER;
            } else {
                return ShareScope.PRIVATE;
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return ShareScope.PRIVATE;
        }
    }

    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    private static final String EXTERNAL_LINK_TOKEN = "EXTERNAL_LINK_TOKEN";
    private static final String IS_BUSY = "IS_BUSY";
    private static final String MIN_LOCATION_TIME = "MIN_LOCATION_TIME";

    public void setAuthToken(String authToken) {
        // Stored with apply.
        prefs.edit().putString(AUTH_TOKEN, authToken).apply();
    }

    public String getExternalLinkToken() {
        return prefs.getString(EXTERNAL_LINK_TOKEN, null);
    }

    public void setExternalLinkToken(String externalLinkToken) {
        prefs.edit().putString(EXTERNAL_LINK_TOKEN, externalLinkToken).apply();
    }

    /**
     * Only a setter for this flag appears here.
     */
    public void setBusy(boolean busy) {
        prefs.edit().putBoolean(IS_BUSY, busy).apply();
    }

    /** Location fixes older than this time (epoch millis) are not used; 0 when none is stored. */
    public long getMinLocationTime() {
        return prefs.getLong(MIN_LOCATION_TIME, 0);
    }

    private static final String HIDE_CHART_METRICS_KEY = "HIDE_CHART_METRICS_KEY_";
    private static final String TEMPERATURE = "TEMPERATURE";
    private static final String AUTO_SAVE_ENABLED = "AUTO_SAVE_ENABLED";
    private static final String POSTING_ENABLED = "POSTING_ENABLED";
    private static final String ROUTE_TRACKING_ENABLED = "ROUTE_TRACKING_ENABLED";
    private static final String UNCHECKED_STATUSES = "UNCHECKED_STATUSES";
    private static final String TERMS_OF_USE_DIALOG_SKIPPED = "TERMS_OF_USE_DIALOG_SKIPPED";
    private static final String COUPON_CODE_PENDING = "COUPON_CODE_PENDING";
    private static final String HEALTH_SCORE_SYNC_DONE = "HEALTH_SCORE_SYNC_DONE";
    private static final String REGISTRATION_UPLOAD_PENDING = "REGISTRATION_UPLOAD_PENDING";
    private static final String ONBOARDING_PENDING = "ONBOARDING_PENDING";
    private static final String SAVE_DIALOG_SHOWING = "SAVE_DIALOG_SHOWING";
    private static final String PUSH_TOKEN = "PUSH_TOKEN";
    private static final String REGISTRATION_EMAIL = "REGISTRATION_EMAIL";

    /**
     * The next body sync starts again from the epoch, so every body is received anew.
     */
    public void clearReceivedBodies() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(BODY_LAST_SYNC);
        editor.apply();
    }

    /** One flag per activity key; metrics are shown unless the flag is set. */
    public boolean hidesChartMetrics(String activityKey) {
        // The key is the prefix plus activityKey, e.g. "running" becomes
        // "HIDE_CHART_METRICS_KEY_running".
        return prefs.getBoolean(HIDE_CHART_METRICS_KEY + activityKey, false);
    }

    /** The last temperature as text, null when none is stored. */
    public @Nullable String getTemperature() {
        return prefs.getString(TEMPERATURE, null);
    }

    public boolean isAutoSaveEnabled() {
        return prefs.getBoolean(AUTO_SAVE_ENABLED, false);
    }

    /** A session opened through an external link token. */
    public boolean isExternalSession() {
        // An empty token counts as no session, the same as null.
        return !TextUtils.isEmpty(getExternalLinkToken());
    }

    public boolean isPostingEnabled() {
        // Posting and route tracking both default to true when nothing is stored.
        return prefs.getBoolean(POSTING_ENABLED, true);
    }

    public boolean isRouteTrackingEnabled() {
        return prefs.getBoolean(ROUTE_TRACKING_ENABLED, true);
    }

    /** Statuses are checked unless their key is in the stored set. */
    public boolean isStatusUnchecked(String statusKey) {
        // Read-only, so the returned set is not copied. A missing set means every status counts as
        // checked.
        return prefs.getStringSet(UNCHECKED_STATUSES, new HashSet<String>()).contains(statusKey);
    }

    public void setStatusChecked(String statusKey) {
        // The set returned by getStringSet must not be modified, so a copy is stored.
        Set<String> unchecked = new HashSet<>(prefs.getStringSet(UNCHECKED_STATUSES, new HashSet<String>()));
        // Removing a key that is not in the set leaves it unchanged, but the set is still written.
        unchecked.remove(statusKey);
        prefs.edit().putStringSet(UNCHECKED_STATUSES, unchecked).apply();
    }

    public void setStatusUnchecked(String statusKey) {
        // Copies the set before adding, for the same reason as setStatusChecked.
        Set<String> unchecked = new HashSet<>(prefs.getStringSet(UNCHECKED_STATUSES, new HashSet<String>()));
        unchecked.add(statusKey);
        prefs.edit().putStringSet(UNCHECKED_STATUSES, unchecked).apply();
    }

    public boolean isTermsOfUseDialogSkipped() {
        return prefs.getBoolean(TERMS_OF_USE_DIALOG_SKIPPED, false);
    }

    public void setCouponCodePending(boolean pending) {
        prefs.edit().putBoolean(COUPON_CODE_PENDING, pending).apply();
    }

    public void setHealthScoreSyncDone(boolean done) {
        prefs.edit().putBoolean(HEALTH_SCORE_SYNC_DONE, done).apply();
    }

    public boolean isRegistrationUploadPending() {
        return prefs.getBoolean(REGISTRATION_UPLOAD_PENDING, false);
    }

    public void setRegistrationUploadPending(boolean pending) {
        prefs.edit().putBoolean(REGISTRATION_UPLOAD_PENDING, pending).apply();
    }

    public void setOnboardingPending(Boolean pending) {
        // A null Boolean throws NullPointerException when it is unboxed.
        prefs.edit().putBoolean(ONBOARDING_PENDING, pending).apply();
    }

    public void setSaveDialogShowing(boolean showing) {
        prefs.edit().putBoolean(SAVE_DIALOG_SHOWING, showing).apply();
    }

    public void setPushToken(String pushToken) {
        prefs.edit().putString(PUSH_TOKEN, pushToken).apply();
    }

    public void setRegistrationEmail(@Nullable String email) {
        // A null email removes the key, because putString with null acts as remove.
        prefs.edit().putString(REGISTRATION_EMAIL, email).apply();
    }
}
