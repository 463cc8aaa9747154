/*
 * Persistence helpers over ActiveAndroid's SQLite database: transactional saves and deletes,
 * queries for catalog activities, achievements, purchases, the user profile and workout media, and
 * catalog and database resets. Batch saves first call a model source, then save every model in one
 * transaction and send one content notification for the first model's table. Saving the user
 * profile also writes several app settings and the analytics user id, and can post an EventBus
 * event. Most lookups return null for a missing row, while the activity lookups and deletePurchase
 * throw checked exceptions instead.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Configuration;
import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuType;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.analytics.CatalogAssetCache;
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateDB;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.ResourceRelation;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.DBPurchase;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.SyncedModel;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateUserProfileEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "WeakerAccess"})
public class LegacyDbUtils {
    // Maps an activity key to whether that activity lists a "route" workout value. Only
    // isRouteActivity writes to it, and a key not found in the catalog is never stored.
    private static final Map<String, Boolean> routeCache = new HashMap<String, Boolean>();

    // Wraps the column in SQLite's datetime() so text timestamps sort by time; for example, "date"
    // gives "datetime(date) ASC".
    @NonNull
    public static String datetimeAsc(@NonNull String columnName) {
        return "datetime(" + columnName + ") ASC";
    }

    @NonNull
    public static String datetimeDesc(@NonNull String columnName) {
        return "datetime(" + columnName + ") DESC";
    }

    // The transaction is marked successful only if save returns normally. endTransaction in the
    // finally block then commits, or rolls back while the exception propagates.
    public static void saveModel(@NonNull Model model) {
        ActiveAndroid.beginTransaction();
        try {
            model.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // Builds a DBPurchase from the billing purchase and owner id and saves it with the same
    // commit-or-roll-back pattern as saveModel.
    public static void savePurchase(@NonNull BillingPurchase newPurchase, @NonNull String ownerID) {
        final DBPurchase dbPurchase = new DBPurchase(newPurchase, ownerID);
        ActiveAndroid.beginTransaction();
        try {
            dbPurchase.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // Saves the profile row through saveBatch, which calls the builder synchronously, before any
    // settings change. When sendEvent is set, a RefreshEvent is posted if the unit system differs
    // from the stored setting, and an UpdateUserProfileEvent otherwise. After that, the settings
    // get the unit system, display name (nickname or display name, chosen by a Settings2 flag) and
    // user id, and analytics gets the user id.
    public static void saveUserProfile(final UserProfileResult profileResult, boolean sendEvent) {
        LegacyDbUtils.saveBatch(buildUserProfileSave(profileResult));

        if (sendEvent) {
            // The unit comparison must run before setUnitSystem below stores the new value;
            // otherwise it would always see no change and never post a RefreshEvent.
            final boolean isUnitsChanges = TrackerApplication.getInstance()
                    .getSettings()
                    .isUnitSystemChanged(profileResult.getUnitSystem());
            if (isUnitsChanges) {
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                EventBus.getDefault().post(new UpdateUserProfileEvent());
            }
        }

        TrackerApplication.getInstance().getSettings().setUnitSystem(AppPreferences.UnitSystem.parseOrDefault(profileResult.getUnitSystem()));

        TrackerApplication.getInstance().getSettings().setDisplayName(
                Settings2.useNicknameAsDisplayName()
                ? profileResult.getNickname()
                : profileResult.getDisplayName()
        );

        TrackerApplication.getInstance().getSettings().setUserId(profileResult.getId());
        TrackerApplication.getInstance().getAnalytics().setUserId(profileResult.getId());
    }

    /**
     * Sets each of the passed models synced and saves changes to the Db
     */
    public static <T extends SyncedModel> void saveSyncedModels(@NonNull List<T> models) {
        // Models are marked synced in memory first, so the flag is part of the same save. An empty
        // list makes saveBatch return without opening a transaction.
        for (T model : models) {
            model.setSynced(true);
        }
        saveBatch(() -> models);
    }

    // If the source throws, the error is logged and treated as no result; a null or empty result
    // returns before any transaction starts. BaseFenveriaModel instances are saved without their
    // own per-row notification. A single notification for the first model's table is sent after
    // the transaction ends. If any save throws, the error is logged and the transaction ends
    // without success, so it rolls back.
    public static <T extends Model> void saveBatch(Callable<Collection<T>> modelsSource) {
        Collection<T> result = null;
        try {
            result = modelsSource.call();
        } catch (Throwable throwable) {
            ErrorReporter.logException(throwable);
        }
        if (StringUtils.isNullOrEmpty(result)) {
            return;
        }

        ActiveAndroid.beginTransaction();
        // Set only after every model has saved, so a failure partway through leaves it null and no
        // change is announced.
        Class classToNotify = null;
        try {
            for (T model : result) {
                if (model instanceof BaseFenveriaModel) {
                    ((BaseFenveriaModel) model).saveWithoutNotifyingContentResolver();
                } else {
                    model.save();
                }
            }

            // Only the first element's class is used, so a batch of mixed types notifies just that
            // one table.
            final Iterator<T> iterator = result.iterator();
            if (iterator.hasNext()) {
                classToNotify = iterator.next().getClass();
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return;
        } finally {
            // The notification is sent after endTransaction, so observers that query again in
            // response read committed rows.
            ActiveAndroid.endTransaction();
            if (classToNotify != null) {
                final Uri uri = ContentProvider.createUri(Cache.getTableInfo(classToNotify).getType(), null);
                Cache.getContext().getContentResolver().notifyChange(uri, null);
            }
        }
    }

    // Clears the in-memory caches, resets the API services and their caches, and clears the
    // achievement and activity last-sync markers. Then it deletes the catalog activity and
    // achievement tables. A failure during the deletes is logged, not thrown.
    public static void clearCatalog() {
        CacheManager.instance.clear();
        CatalogAssetCache.instance.clear();

        ApiManager.getInstance().resetServices();
        ApiManager.getInstance().clearCaches();

        TrackerApplication.getInstance().getSettings().clearAchievementsLastSync();
        TrackerApplication.getInstance().getSettings().clearActivitiesLastSync();

        try {
            new Delete().from(CatalogActivity.class).execute();
            new Delete().from(CatalogAchievement.class).execute();
        } catch (Throwable t) {
            ErrorReporter.logException(t);
        }
    }

    // Deletes rows from every model table, clears and disposes ActiveAndroid, then removes the
    // database file. An exception is logged and skips the remaining steps in the try, but
    // initialize still runs afterwards in every case, so ActiveAndroid is open again when this
    // returns.
    public static void resetDatabase() {
        try {
            deleteAllModels();

            ActiveAndroid.clearCache();
            ActiveAndroid.dispose();

            deleteDatabase();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        // Reopen ActiveAndroid after it has been disposed
        ActiveAndroid.initialize(TrackerApplication.getInstance());
    }

    public static void deleteAllModels() {
        // The model classes come from a new Configuration built for the application. Each table is
        // deleted in its own try, so one failing table does not stop the others.
        final Configuration configuration = new Configuration.Builder(TrackerApplication.getInstance()).create();
        for (Class<? extends Model> aClass : configuration.getModelClasses()) {
            try {
                new Delete().from(aClass).execute();
            } catch (Throwable throwable) {
                ErrorReporter.logException(throwable);
            }
        }
    }

    public static void deleteDatabase() {
        deleteDatabaseFile(TrackerApplication.getInstance());
    }

    // The file name is read from the AA_DB_NAME meta-data entry. A null context or an empty name
    // deletes nothing.
    public static void deleteDatabaseFile(Context context) {
        if (context != null) {
            final String dbFileName = DataSources.getMetaDataString(context, "AA_DB_NAME");
            if (!TextUtils.isEmpty(dbFileName)) {
                context.deleteDatabase(dbFileName);
            }
        }
    }

    // Returns false when no media row has this id. Otherwise the Uri is derived from the stored
    // text before the row is deleted, the row is deleted synchronously, and true is returned.
    // Removal of the file from MediaStore is queued on an IO thread and skipped when no Uri was
    // derived.
    public static boolean deleteWorkoutMedia(final Context context, long id) {
        final WorkoutMedia media = getWorkoutMedia(id);
        if (media != null) {
            final Uri uri = StringUtils.mapOrDefault(media.getUriText(), Uri::parse, null);

            media.delete();

            PagedRequests.runOnIo(() -> {
                if (uri != null) {
                    MediaFileUtils.deleteFromMediaStore(context, new File(MediaFileUtils.queryFilePath(context, uri)));
                }
            });

            return true;
        } else {
            return false;
        }
    }

    // An empty token raises IllegalArgumentException and a token with no stored row raises
    // NotFoundException. Otherwise the row is deleted in a commit-or-roll-back transaction.
    public static void deletePurchase(@NonNull BillingPurchase purchase) throws NotFoundException {
        String token = purchase.getPurchaseToken();
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("token cannot be null");
        }

        Model dbPurchase = getPurchaseByToken(purchase.getPurchaseToken());

        if (dbPurchase == null) {
            throw new NotFoundException("Cannot find purchase with token " + token);
        }

        ActiveAndroid.beginTransaction();
        try {
            dbPurchase.delete();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // Returns the first row whose Key matches. The NoActivitiesException is thrown whenever no row
    // matches, whether the catalog is empty or only this key is missing.
    public static CatalogActivity getActivityByKey(@NonNull String key) throws NoActivitiesException {
        From selectQuery = new Select().distinct()
                .from(CatalogActivity.class)
                .where("Key = ?", key);

        final CatalogActivity catalogActivity = (CatalogActivity) selectQuery.executeSingle();

        if (catalogActivity == null) {
            throw new NoActivitiesException("No activities synced yet...");
        }

        return catalogActivity;
    }

    public static String getActivityName(String key) throws NoActivitiesException {
        From selectQuery = new Select()
                .from(CatalogActivity.class)
                .where("key = ?", key);
        final CatalogActivity catalogActivity = (CatalogActivity) selectQuery.executeSingle();

        if (catalogActivity == null) {
            throw new NoActivitiesException("No activities synced yet...");
        }

        return catalogActivity.getName();
    }

    // Builds one placeholder per key; for example, keys [a, b, c] give "key in (?,?,?)" bound to
    // those three values. Names come back in query result order, not in key order. Unknown keys
    // are skipped, and the exception is thrown only when no key matches.
    public static List<String> getActivityNames(@NonNull List<String> keys) throws NoActivitiesException {
        List<String> activityNames = new ArrayList<String>();
        String[] keysArr = new String[keys.size()];
        keysArr = keys.toArray(keysArr);

        From selectQuery = new Select()
                .from(CatalogActivity.class)
                .where("key in (" + TextUtils.join(",", Collections.nCopies(keys.size(), "?")) + ")", (Object[]) keysArr);
        List<CatalogActivity> catalogActivities = selectQuery.execute();

        if (catalogActivities == null || catalogActivities.isEmpty()) {
            throw new NoActivitiesException("No activities synced yet...");
        }

        for (CatalogActivity a : catalogActivities) {
            activityNames.add(a.getName());
        }

        return activityNames;
    }

    @Nullable
    public static List<DBPurchase> getInAppPurchases() {
        return new Select()
                .from(DBPurchase.class)
                .where("COLUMN_ITEM_TYPE= ?", BillingSkuType.INAPP.getIdentifier())
                .orderBy("COLUMN_PURCHASE_TIME")
                .execute();
    }

    @Nullable
    public static CatalogAchievement getAchievement(@NonNull String id, @NonNull Integer tier) {
        return (CatalogAchievement) new Select()
                .from(CatalogAchievement.class)
                .where("KEY= ?", id)
                .and("Tier= ?", tier)
                .executeSingle();
    }

    @Nullable
    public static List<CatalogAchievement> getAchievementsByCategory(String category) {
        From selectQuery = new Select()
                .from(CatalogAchievement.class)
                .where("Category= ?", category);

        return selectQuery.execute();
    }

    @Nullable
    public static List<CatalogAchievement> getAchievementsBelowTier(@NonNull String id, @NonNull Integer tier) {
        return new Select()
                .from(CatalogAchievement.class)
                .where("KEY= ?", id)
                .and("Tier< ?", tier)
                .execute();
    }

    @Nullable
    public static List<CatalogAchievement> getAchievementsByTierAndCategory(@NonNull Integer tierLevel, @NonNull String category) {
        return new Select()
                .from(CatalogAchievement.class)
                .where("Tier= ?", tierLevel)
                .and("Category= ?", category)
                .execute();
    }

    @Nullable
    public static DBUserProfile getCurrentUserProfile() {
        return (DBUserProfile) new Select()
                .from(DBUserProfile.class)
                .orderBy("_id DESC")
                .where("CurrentUser = ?", true)
                .executeSingle();
    }

    @Nullable
    public static String getCurrentFenveriaId() {
        final DBUserProfile currentUserProfile = getCurrentUserProfile();
        if (currentUserProfile != null) {
            return currentUserProfile.getFenveriaId();
        } else {
            return null;
        }
    }

    @Nullable
    public static String getCurrentUserId() {
        return getCurrentFenveriaId();
    }

    @NonNull
    public static CatalogActivity getCurrentActivity() throws NoActivitiesException {
        final From selectQuery = new Select()
                .distinct()
                .from(CatalogActivity.class)
                .where(
                        "Key = ?",
                        TrackerApplication.getInstance().getSettings().getLastWorkoutActivity());

        final CatalogActivity currentActivity = (CatalogActivity) selectQuery.executeSingle();
        if (currentActivity == null) {
            throw new NoActivitiesException("No activities synced yet...");
        }

        return currentActivity;
    }

    @Nullable
    public static DBPurchase getPurchaseByToken(@NonNull String token) {
        return new Select().from(DBPurchase.class)
                .where("COLUMN_TOKEN= ?", token)
                .executeSingle();
    }

    // Returns a Callable, so the profile is built only when saveBatch calls it. The row is marked
    // as the current user, synced and with the email unchanged. Latitude and longitude are stored
    // only when both are present. Social links and achievement time are copied from the custom
    // block when it exists.
    public static Callable<Collection<Model>> buildUserProfileSave(final UserProfileResult profileResult) {
        return () -> {
            final DBUserProfile.Builder modelBuilder = new DBUserProfile.Builder()
                    .about(profileResult.getAbout())
                    .currentUser(true)
                    .fenveriaId(profileResult.getId())
                    .email(profileResult.getEmail())
                    .joinDate(profileResult.getJoinDate())
                    .modificationTime(profileResult.getModificationTime())
                    .nameDisplay(profileResult.getDisplayName())
                    .nameFirst(profileResult.getFirstName())
                    .nameLast(profileResult.getLastName())
                    .nickname(profileResult.getNickname())
                    .relation(profileResult.getRelation())
                    .timezone(profileResult.getTimezone())
                    .unitSystem(profileResult.getUnitSystem())
                    .synced(true)
                    .emailConfirmed(profileResult.getEmailConfirmed())
                    .thePublic(profileResult.getThePublic());

            modelBuilder.emailHasBeenChanged(false);

            final Location location = profileResult.getLocation();
            if (location != null) {
                modelBuilder
                        .locationCity(location.getCity())
                        .locationCountry(location.getCountryCode())
                ;

                final Double latitude = location.getLat();
                final Double longitude = location.getLng();
                if (latitude != null && longitude != null) {
                    modelBuilder
                            .locationLatitude(latitude)
                            .locationLongitude(longitude)
                    ;
                }
            }

            final DBUserProfile dbUserProfile = modelBuilder.build();

            final Custom custom = profileResult.getCustom();
            if (custom != null) {
                dbUserProfile.setFacebook(custom.getFacebookUrl());
                dbUserProfile.setTwitter(custom.getTwitterUrl());
                dbUserProfile.setBlog(custom.getBlogUrl());
                dbUserProfile.setAchievementTime(custom.getFenveriaAchievementTime());
                if (custom.getCountryCode() != null && custom.getCity() != null) {
                    modelBuilder
                            .locationCity(custom.getCity())
                            .locationCountry(custom.getCountryCode())
                    ;
                }
                if (custom.getCounty() != null && custom.getCountryCode() != null) {
                    modelBuilder
                            .county(custom.getCounty())
                            .locationCountry(custom.getCountryCode())
                    ;
                }
            }

            // An empty or null language leaves the model's language unset.
            final String currentLanguage = profileResult.getLanguage();
            if (!TextUtils.isEmpty(currentLanguage)) {
                dbUserProfile.setLanguage(currentLanguage);
            }

            // For each key achievement, healthscore and movement, the sharing default becomes a
            // scope, and an unmapped value falls back to PRIVATE. Other keys are ignored, and a
            // key missing from a non-empty map leaves that field unset. With no defaults at all,
            // the three scopes come from AppPreferences.getShareScopeByKey.
            String sharingHealthScore = null;
            String sharingWorkouts = null;
            String sharingAchievements = null;
            if (profileResult.getSharingDefaults() != null && !profileResult.getSharingDefaults().isEmpty()) {
                for (Map.Entry<String, Sharing> entry : profileResult.getSharingDefaults().entrySet()) {
                    AppPreferences.ShareScope shareScope = AppPreferences.shareScopeOf(entry.getValue());

                    if (shareScope == null) {
                        shareScope = AppPreferences.ShareScope.PRIVATE;
                    }

                    if (entry.getKey().equals("achievement")) {
                        sharingAchievements = shareScope.toString();
                    } else if (entry.getKey().equals("healthscore")) {
                        sharingHealthScore = shareScope.toString();
                    } else if (entry.getKey().equals("movement")) {
                        sharingWorkouts = shareScope.toString();
                    }
                }
            } else {
                sharingAchievements = AppPreferences.getShareScopeByKey().get("achievement").toString();
                sharingWorkouts = AppPreferences.getShareScopeByKey().get("movement").toString();
                sharingHealthScore = AppPreferences.getShareScopeByKey().get("healthscore").toString();
            }

            if (sharingAchievements != null) {
                dbUserProfile.setSharingAchievements(sharingAchievements);
            }

            if (sharingWorkouts != null) {
                dbUserProfile.setSharingWorkouts(sharingWorkouts);
            }

            if (!TextUtils.isEmpty(sharingHealthScore)) {
                dbUserProfile.setSharingHealthScore(sharingHealthScore);
            }

            // Sums only the counts of leader relations of kind "user"; for example, user 10, user
            // 5 and another kind 3 give 15.
            int friendsCount = 0;
            for (ResourceRelation relation : StringUtils.emptyIfNull(profileResult.getLeaders())) {
                if ("user".equals(relation.getKind())) {
                    friendsCount += relation.getCount();
                }
            }
            dbUserProfile.setFriendsCount(friendsCount);

            // Every image format of a profile medium overwrites the avatar, so the last one found
            // is kept.
            for (Medium medium : StringUtils.emptyIfNull(profileResult.getMedia())) {
                if ("profile".equals(medium.getType())) {
                    for (Format format : medium.getFormats()) {
                        if ("image".equals(format.getType())) {
                            dbUserProfile.setMediaAvatarHref(format.getHref());
                        }
                    }
                }
            }

            return Collections.singletonList((Model) dbUserProfile);
        };
    }

    @Nullable
    public static WorkoutMedia getWorkoutMedia(long id) {
        return new Select()
                .from(WorkoutMedia.class)
                .and("_id = ?", id)
                .executeSingle();
    }

    // True when the table holds at least one row.
    public static Boolean hasCatalogAchievements() {
        From selectQuery = new Select()
                .from(CatalogAchievement.class);

        return ((CatalogAchievement) selectQuery.executeSingle()) != null;
    }

    public static Boolean hasCatalogActivities() {
        From selectQuery = new Select()
                .from(CatalogActivity.class);

        return ((CatalogActivity) selectQuery.executeSingle()) != null;
    }

    public static boolean hasChallengeTemplates() {
        return new Select().from(ChallengeTemplateDB.class).executeSingle() != null;
    }

    // Results are cached per activity key.
    public static Boolean isRouteActivity(@Nullable String activityKey) throws NotFoundException {
        // A cached answer returns without a query, even if the catalog has changed since. A null
        // key, or a key with no catalog row, throws NotFoundException and caches nothing. The
        // answer is true when any workout value equals "route".
        final Boolean cachedValue = routeCache.get(activityKey);
        if (cachedValue != null) {
            return cachedValue;
        }

        CatalogActivity currentActivity = null;

        if (activityKey != null) {
            final From selectQuery = new Select().from(CatalogActivity.class)
                    .where("Key = ?", activityKey);

            currentActivity = (CatalogActivity) selectQuery.executeSingle();
        }

        if (currentActivity == null) {
            throw new NotFoundException(String.format("Cannot find activity with key %s", activityKey));
        }

        boolean hasRouteAlias = false;
        if (currentActivity.getWorkoutValues() != null) {
            for (String value : currentActivity.getWorkoutValues()) {
                if ("route".equals(value)) {
                    hasRouteAlias = true;
                }
            }
        }

        routeCache.put(activityKey, hasRouteAlias);

        return hasRouteAlias;
    }

    // Thrown by the activity lookups when their query returns no row.
    public static class NoActivitiesException extends Exception {
        public NoActivitiesException(String message) {
            super(message);
        }
    }

    // Thrown by deletePurchase when no row has the token, and by isRouteActivity for a null or
    // unknown key.
    public static class NotFoundException extends Exception {
        public NotFoundException(String message) {
            super(message);
        }
    }
}
