package com.ralnoto.tracker.legacy.activities

import android.content.Context
import android.content.Intent
import android.os.Looper
import app.network.client.Backend
import app.resources.TrackerApplication
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartBrandingTest {

    @get:Rule
    val backend = Backend(signIn = true)

    /**
     * Signed in, on a start after the first one, the splash loads the tenant's branding from the
     * catalog (the replacement's seed) into the theme settings and then opens the Me screen.
     */
    @Test
    fun signedInTheSplashAppliesTheCatalogsBrandingAndOpensTheMeScreen() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(com.activeandroid.content.ContentProvider::class.java, "com.mitefen")
        app.getSharedPreferences("SHARED_PREFS_KEY", Context.MODE_PRIVATE).edit().putBoolean("FIRST_START", false).apply()

        Robolectric.buildActivity(StartActivity::class.java).setup()
        var next: Intent? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            next = shadowOf(app).nextStartedActivity
            if (next != null) break
            Thread.sleep(20)
        }

        assertEquals(MeSectionsActivity::class.java.name, next?.component?.className)
        assertEquals("#1E88E5", TrackerApplication.getInstance().settings.brandingCurrentTheme)
    }
}
