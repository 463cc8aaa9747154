/*
 * Drives the connections settings screen and the single-service screen under Robolectric against
 * the signed-in backend rule. Results are read from the visible text of the view tree and from
 * what the backend holds. texts and webView walk the view hierarchy depth-first. awaitMain and a
 * short idle-and-sleep loop wait for asynchronous loading before each check. The two connection
 * tests share one path: open the service screen with an id and name bundle, enter a username and
 * press the connect button. One test then answers the web connect page, and the other comes back
 * without answering.
 */
package com.ralnoto.tracker.legacy.fragments.devices

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import com.mitefen.R
import com.mitefen.start.WebPages
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import com.ralnoto.tracker.legacy.activities.ConnectionWebViewActivity
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectionsScreenTest {

    @get:Rule val backend = Backend(signIn = true)

    /**
     * Collects text depth-first in child order, keeping only TextViews, including subclasses, that
     * are shown and non-empty; a ViewGroup contributes its children's texts and any other view
     * contributes nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    /**
     * Returns the first WebView found depth-first, or null when the tree holds none.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** The tracker services of the catalog and, under their flags, the Samsung and Huawei health apps, each with the state of the user's connection to it. */
    @Test
    fun theCatalogsTrackersShowTheUsersConnections() {
        val screen = Robolectric.buildActivity(SettingsConnectionsActivity::class.java).setup().get()
        var shown = emptyList<String>()
        // Polls up to 50 times, idling the main looper and then sleeping 100 ms, so it gives up
        // after roughly five seconds without failing; the assertion below then reports whatever
        // was shown.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            shown = texts(screen.window.decorView)
            if ("Garmin" in shown) break
            Thread.sleep(100)
        }
        // dropWhile discards everything before the first status text, so texts above the list do
        // not affect the comparison.
        assertEquals(listOf("Status connected", "Garmin", "Status disconnected", "Huawei health name", "Status disconnected", "Polar",
            "Status disconnected", "Samsung Health", "Status disconnected", "Sign in service name"),
            shown.dropWhile { it != "Status connected" })
    }

    /** No browser on the device: Polar connects through the replacement's page in the app's web view, then is revoked. */
    @Test
    fun aTrackerConnectsThroughTheConnectPageAndIsRevoked() {
        val app = RuntimeEnvironment.getApplication()
        // checkActivities(true) makes starting an activity that resolves to no component throw,
        // instead of being recorded silently.
        shadowOf(app).checkActivities(true)
        val params = Bundle().apply { putString("bundle_key_service_id", "polar"); putString("bundle_key_service_name", "Polar") }
        val screen = Robolectric.buildActivity(ActivityWithArrowBack::class.java,
            ActivityWithArrowBack.createIntent(app, 43980, params)).setup().get()
        awaitMain { "Connect" in texts(screen.window.decorView) }
        screen.findViewById<EditText>(R.id.settingEditText).setText("ann.polar")
        screen.findViewById<View>(R.id.fourthActionButton).performClick()
        awaitMain { shadowOf(screen).peekNextStartedActivityForResult() != null }
        // nextStartedActivityForResult consumes the recorded intent, which is then used both to
        // build the web screen and to deliver its result back.
        val started = shadowOf(screen).nextStartedActivityForResult
        val web = Robolectric.buildActivity(ConnectionWebViewActivity::class.java, started.intent).setup().get()
        assertEquals("Connect Polar Let the app read your data from Polar? Allow Deny", WebPages.text(webView(web.window.decorView)!!))

        WebPages.press(webView(web.window.decorView)!!, "Allow")
        // The two activities are built separately, so the web screen's result code and intent are
        // handed to the connections screen by hand.
        shadowOf(screen).receiveResult(started.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        awaitMain { "No transmission yet" in texts(screen.window.decorView) }
        // single fails if the held list has zero entries, or several, for that service.
        val held = backend.held("/users/1/connections")["data"].asJsonArray.map { it.asJsonObject }.single { it["service"].asString == "polar" }
        assertEquals(listOf("connected", "ann.polar"), listOf(held["status"].asString, held["settings"].asJsonObject["username"].asString))

        screen.findViewById<View>(R.id.fifthActionButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // button3 is the dialog's neutral button.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button3).performClick()
        awaitMain { "Connect" in texts(screen.window.decorView) }
        // After the revocation, only the other seeded connection is left in the backend.
        assertEquals(listOf("garmin"), backend.held("/users/1/connections")["data"].asJsonArray.map { it.asJsonObject["service"].asString })
    }

    /** The connect page left unanswered: the connection is completed through its connect link, then a pull is requested. */
    @Test
    fun anInitiatedConnectionIsCompletedAndPulled() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).checkActivities(true)
        val params = Bundle().apply { putString("bundle_key_service_id", "polar"); putString("bundle_key_service_name", "Polar") }
        val controller = Robolectric.buildActivity(ActivityWithArrowBack::class.java,
            ActivityWithArrowBack.createIntent(app, 43980, params)).setup()
        val screen = controller.get()
        awaitMain { "Connect" in texts(screen.window.decorView) }
        screen.findViewById<EditText>(R.id.settingEditText).setText("ann.polar")
        screen.findViewById<View>(R.id.fourthActionButton).performClick()
        awaitMain { shadowOf(screen).peekNextStartedActivityForResult() != null }
        controller.pause().resume() // back from the connect page without an answer
        awaitMain { "Connect with another account text" in texts(screen.window.decorView) }

        screen.findViewById<View>(R.id.fourthActionButton).performClick()
        awaitMain { "No transmission yet" in texts(screen.window.decorView) }
        screen.findViewById<View>(R.id.thirdActionButton).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "Pull requested format Polar" }
        val held = backend.held("/users/1/connections")["data"].asJsonArray.map { it.asJsonObject }.single { it["service"].asString == "polar" }
        assertEquals("connected", held["status"].asString)
        // The pulls held under that connection's id must number exactly one: the pull the third
        // button requested.
        assertEquals(1, backend.held("/users/1/connections/${held["id"].asString}/pulls")["data"].asJsonArray.size())
    }
}
