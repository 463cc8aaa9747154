/*
 * Syncs the user profile in one direction per call. If there are unsynced DBUserProfile rows, the
 * one with the lowest _id becomes a UserProfileRequest. That request is sent with a root fetch
 * whose languages are saved to settings. With no such row, the current user is fetched instead.
 * Either way the returned profile is stored through LegacyDbUtils, and a pushed row is marked
 * synced only once a result arrives.
 */
package com.ralnoto.tracker.legacy.sync

import com.activeandroid.query.Select
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Custom
import com.ralnoto.tracker.legacy.model.beans.Location
import com.ralnoto.tracker.legacy.model.beans.Name
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult
import com.ralnoto.tracker.legacy.model.db.DBUserProfile
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import io.reactivex.Observable

class UserProfileSyncAction(private val interactive: Boolean) : SyncTask<UserProfileResult> {

    override fun observe(): Observable<UserProfileResult> = syncUserProfile()

    private fun syncUserProfile(): Observable<UserProfileResult> {
        val option = Select().from(DBUserProfile::class.java)
            .where("Synced = ?", false)
            .orderBy("_id")
            .executeSingle<DBUserProfile>()

        // An unsynced local profile is pushed to the server, otherwise the server profile is fetched
        val profileObservable =
            if (option != null) {
                val setting = TrackerApplication.getInstance().settings
                // Both last-sync markers are cleared as soon as observe() finds a pending row,
                // before any request has succeeded.
                setting.clearActivitiesLastSync()
                setting.clearAchievementsLastSync()

                val userProfileRequest = UserProfileRequest().apply {
                    this.email = option.email
                    // A null or empty language or unit system is left out of the request instead
                    // of being sent blank.
                    if (!option.language.isNullOrEmpty()) {
                        setLanguage(option.language)
                    }
                    if (!option.unitSystem.isNullOrEmpty()) {
                        this.unitSystem = option.unitSystem
                    }
                    if (option.emailHasBeenChanged()) setEmailConfirmed(false)

                    val custom = Custom().apply {
                        option.twitter?.let { twitterUrl = it }
                        option.facebook?.let { facebookUrl = it }
                        option.blog?.let { blogUrl = it }
                        option.locationCountry?.let { countryCode = it }
                        option.locationCity?.let { city = it }

                        // A non-null county overrides any countryCode set from locationCountry
                        // just above, replacing it with a fixed code.
                        if (option.county != null) {
                            county = option.county
                            countryCode = "IE"
                        }
                    }

                    this.custom = custom

                    // A location is sent only when both coordinates are present. A single
                    // coordinate is dropped.
                    if (option.locationLatitude != null && option.locationLongitude != null) {
                        this.location =
                            Location.Builder().lat(option.locationLatitude).lng(option.locationLongitude).build()
                    }
                    setAbout(option.about)
                    this.name = Name().apply {
                        this.firstName = option.nameFirst
                        this.lastName = option.nameLast
                    }
                    this.nickname = option.nickname

                    // Only the sharing categories stored on the row become keys. If all three are
                    // null, the request carries an empty map.
                    val defaults: HashMap<String, Sharing> = HashMap()
                    option.sharingAchievements?.let {
                        defaults["achievement"] = AppPreferences.buildCategory(it)
                    }
                    option.sharingHealthScore?.let {
                        defaults["healthscore"] = AppPreferences.buildCategory(it)
                    }
                    option.sharingWorkouts?.let {
                        defaults["movement"] = AppPreferences.buildCategory(it)
                    }
                    this.sharingDefaults = defaults
                    this.thePublic = option.thePublic
                }

                val rootObservable = ApiService.getInstance().fetchRootWithFlags(false, interactive)
                    .map {
                        setting.saveLanguages(it.configuration.languages)
                        it
                    }
                ApiService.getInstance().updateUserProfileSync(rootObservable, userProfileRequest, interactive)
            } else {
                ApiService.getInstance().getCurrentUser(true, interactive)
            }

        return profileObservable
            .map { userProfileResult ->
                option?.apply {
                    setSynced(true)
                    save()
                }

                LegacyDbUtils.saveUserProfile(userProfileResult, interactive)

                userProfileResult
            }
    }
}
