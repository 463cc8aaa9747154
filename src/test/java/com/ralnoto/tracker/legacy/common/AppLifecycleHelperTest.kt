/*
 * Checks that AppLifecycleHelper.setBadgeCount broadcasts a badge update naming the launcher
 * activity and the package, and that it sends negative counts as 0.
 */
package com.ralnoto.tracker.legacy.common

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLifecycleHelperTest {

    @Test
    fun badgeCountGoesToTheLauncherScreenAndIsNeverNegative() {
        val app = RuntimeEnvironment.getApplication()

        AppLifecycleHelper.setBadgeCount(app, 3)
        AppLifecycleHelper.setBadgeCount(app, -2)

        val sent = shadowOf(app).broadcastIntents.filter { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        // The -2 call is sent as 0 rather than dropped, which gives two broadcasts in call order.
        assertEquals(listOf(3, 0), sent.map { it.getIntExtra("badge_count", -1) })
        assertEquals("com.ralnoto.tracker.legacy.activities.StartActivity", sent[0].getStringExtra("badge_count_class_name"))
        assertEquals(app.packageName, sent[0].getStringExtra("badge_count_package_name"))
    }
}
