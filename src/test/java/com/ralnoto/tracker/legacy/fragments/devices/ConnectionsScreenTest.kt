package com.ralnoto.tracker.legacy.fragments.devices

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.network.client.Backend
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionsScreenTest {

    @get:Rule val backend = Backend(signIn = true)

    private fun texts(view: View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    /** The tracker services of the catalog, each with the state of the user's connection to it. */
    @Test
    fun theCatalogsTrackersShowTheUsersConnections() {
        val screen = Robolectric.buildActivity(SettingsConnectionsActivity::class.java).setup().get()
        var shown = emptyList<String>()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            shown = texts(screen.window.decorView)
            if ("Garmin" in shown) break
            Thread.sleep(100)
        }
        assertEquals(listOf("Status connected", "Garmin", "Status disconnected", "Polar", "Status disconnected", "Samsung Health"),
            shown.dropWhile { it != "Status connected" })
    }
}
