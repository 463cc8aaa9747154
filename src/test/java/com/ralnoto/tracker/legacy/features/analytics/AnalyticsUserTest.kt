/*
 * Checks that once the signed-in profile has been loaded and saved, the next screen event carries
 * that user's id. The test starts a membership screen and reads the newest event from the tracker
 * that the application's MatomoTracker keeps in a private field, through reflection.
 */
package com.ralnoto.tracker.legacy.features.analytics

import app.network.client.Backend
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.StringIds
import com.ralnoto.tracker.legacy.activities.MembershipManagementActivity
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.network.service.ApiService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.matomo.sdk.Tracker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsUserTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    private fun lastEvent(): Tracker.Event {
        // getDeclaredField sees only fields declared on MatomoTracker itself, and get fails unless
        // the application's analytics object is a MatomoTracker.
        val field = MatomoTracker::class.java.getDeclaredField("tracker").apply { isAccessible = true }
        return (field.get(TrackerApplication.getInstance().analytics) as Tracker).events.last()
    }

    @Test
    fun screensOpenedAfterSignInAreTrackedWithTheUsersId() {
        // The sign-in's login step: the signed-in user's profile is loaded afresh and saved.
        ApiService.getInstance().loadCurrentUser(true).blockingFirst()

        // Creating the activity is enough to record its screen event, so last() sees that event.
        val membership = Robolectric.buildActivity(MembershipManagementActivity::class.java).setup().get()
        assertEquals(membership.getString(StringIds.membership_management_screen_name), lastEvent().path)
        // "1" is the id of the profile loaded above.
        assertEquals("1", lastEvent().userId)
    }
}
