/*
 * Opens HsRevelationActivity with the SDK preferences, database and signed-in backend rules in
 * place. It waits until the stored score appears as text anywhere in the activity's list, then
 * destroys the activity.
 */
package com.ralnoto.tracker.shared.features.revelation.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.network.client.Backend
import app.network.client.awaitMain
import com.mitefen.R
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import health.PlainSdkPreferences
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The score reveal, signed in to the API stand-in; alone in its class (see the README). */
@RunWith(RobolectricTestRunner::class)
class HsRevelationTest {

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(PlainSdkPreferences()).around(ActiveAndroidDatabase()).around(Backend(signIn = true))

    /**
     * Collects the text of every TextView under the view, depth first, so the check does not
     * depend on which row or child holds the score.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun scoreRevealShowsTheStoredScore() {
        val controller = Robolectric.buildActivity(HsRevelationActivity::class.java).setup()
        val list = controller.get().findViewById<View>(R.id.hsRecyclerView)

        awaitMain { "652" in texts(list) }
        // The activity is destroyed before the test ends, so its lifecycle completes before the
        // rules tear down.
        controller.destroy()
    }
}
