/*
 * Runs the branded start path once. It registers the ActiveAndroid content provider, marks the
 * first start as done in shared preferences and redeems a code the backend holds. It then runs
 * StartActivity and polls for the screen it opens. The captured intent is built into the Me screen
 * to read its toolbar colour.
 */
package com.ralnoto.tracker.legacy.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import app.network.client.Backend
import app.network.client.holdCode
import app.resources.TrackerApplication
import com.mitefen.R
import com.ralnoto.tracker.legacy.network.service.SubscriptionService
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
     * Signed in, after redeeming a tenant's access code, the splash (on a start after the first one)
     * loads that tenant's branding from the catalog into the theme settings and opens the Me
     * screen, whose toolbar takes the brand's primary colour.
     */
    @Test
    fun signedInTheSplashAppliesTheTenantsBrandingAndTheMeScreenShowsIt() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the ActiveAndroid content provider under the com.mitefen authority for this
        // test's Robolectric application.
        Robolectric.setupContentProvider(com.activeandroid.content.ContentProvider::class.java, "com.mitefen")
        // apply writes to disk later, but the in-memory preferences already return false to any
        // later read of FIRST_START.
        app.getSharedPreferences("SHARED_PREFS_KEY", Context.MODE_PRIVATE).edit().putBoolean("FIRST_START", false).apply()
        // holdCode has the backend hold the code for the nordic tenant, and blockingFirst waits
        // until the redemption returns.
        SubscriptionService.getInstance().submitCode(backend.holdCode("NORDIC-2026", "nordic")).blockingFirst()

        val start = Robolectric.buildActivity(StartActivity::class.java).setup()
        var next: Intent? = null
        // At most 100 rounds of 100 ms of looper time plus a 20 ms sleep, stopping at the first
        // started activity.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            next = shadowOf(app).nextStartedActivity
            if (next != null) break
            Thread.sleep(20)
        }
        // The splash is taken through pause, stop and destroy before the asserts, as a closing
        // screen would be.
        start.pause().stop().destroy()

        assertEquals(MeSectionsActivity::class.java.name, next?.component?.className)
        // The stored theme is the brand's primary colour as a hex string.
        assertEquals("#00695C", TrackerApplication.getInstance().settings.brandingCurrentTheme)
        val me = Robolectric.buildActivity(MeSectionsActivity::class.java, next).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val toolbar = me.get().findViewById<Toolbar>(R.id.meToolbar)
        // 0xFF00695C is that colour with full alpha. toInt keeps its 32 bits, giving the negative
        // Int that ColorDrawable.color returns.
        assertEquals(0xFF00695C.toInt(), (toolbar.background as ColorDrawable).color)
        me.pause().stop().destroy()
    }
}
