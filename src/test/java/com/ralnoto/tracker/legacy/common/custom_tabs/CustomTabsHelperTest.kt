/*
 * Exercises CustomTabsHelper under Robolectric, which has no browser that supports Custom Tabs. In
 * that case openUrl starts a plain ACTION_VIEW intent in a new task, or hands the URI to a
 * fallback the caller passes, and starts nothing for an empty URL. openInCustomTab is expected to
 * launch an intent that carries the Custom Tabs session extra. The application shadow queues
 * started intents instead of running them, and the tests read them from that queue.
 */
package com.ralnoto.tracker.legacy.common.custom_tabs

import android.app.Application
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomTabsHelperTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun withoutACustomTabsBrowserTheLinkOpensInThePlainBrowser() {
        CustomTabsHelper.openUrl(app, "https://example.org/help")

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://example.org/help"), started.data)
        // The new-task flag is needed because the intent is started from an Application context,
        // not from an Activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun theCallersFallbackIsUsedAndAnEmptyUrlOpensNothing() {
        var fallbackUri: Uri? = null
        // When the caller passes a fallback, that fallback receives the parsed URI.
        CustomTabsHelper.openUrl(app, Uri.parse("https://example.org/a")) { _, uri -> fallbackUri = uri }
        assertEquals(Uri.parse("https://example.org/a"), fallbackUri)

        CustomTabsHelper.openUrl(app, "")
        // Each read pops the queue, so null here also shows that the fallback call above started
        // nothing itself.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun openInCustomTabLaunchesACustomTabIntent() {
        CustomTabsHelper.openInCustomTab(app, "https://example.org/authorize")

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("https://example.org/authorize"), started.data)
        // The session extra is what marks the intent as a Custom Tabs launch; the test checks for
        // it, not for a target component.
        assertTrue(started.hasExtra("android.support.customtabs.extra.SESSION"))
    }
}
