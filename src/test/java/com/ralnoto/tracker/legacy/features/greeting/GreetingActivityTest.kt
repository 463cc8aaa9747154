/*
 * Walks the greeting pager with its next button and sets answers on the question pages through
 * their widgets. Each tap is followed by idle(), which gives page changes and background work time
 * to land. After the last tap the test polls the backend over HTTP until the lifestyle and
 * feelings it submitted arrive. It then checks that the connections screen was started.
 */
package com.ralnoto.tracker.legacy.features.greeting

import android.accounts.AccountManager
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import app.network.client.Backend
import com.mitefen.R
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.features.greeting.connections.GreetingConnectionsActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GreetingActivityTest {

    @get:Rule
    val backend = Backend(signIn = true)

    /** What the replacement holds at path, read with the signed-in account's token. */
    private fun held(path: String): String {
        val accounts = AccountManager.get(RuntimeEnvironment.getApplication())
        val token = accounts.peekAuthToken(AuthHelper.findAccount(accounts), "ACCESS_TOKEN")
        val request = Request.Builder().url(backend.url + path).header("Authorization", "Bearer $token").build()
        return OkHttpClient().newCall(request).execute().body()!!.string()
    }

    /**
     * Ten rounds of idling with 30 ms pauses, about 300 ms, so work on other threads can post to
     * the main looper before the next step.
     */
    private fun idle() {
        for (i in 0 until 10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
    }

    /**
     * Through the seven steps: the answers of the three question pages (exercise level and mood,
     * the two feelings, the diet of the last page) reach the replacement and the connections
     * screen opens.
     */
    @Test
    fun theSeventhStepSubmitsTheAnswersAndOpensTheConnections() {
        // ActiveAndroid's provider is registered under the com.mitefen authority before the
        // activity starts.
        Robolectric.setupContentProvider(com.activeandroid.content.ContentProvider::class.java, "com.mitefen")
        val activity = Robolectric.buildActivity(GreetingActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.greeting_vp)
        val next = activity.findViewById<View>(R.id.greeting_next_btn)
        // Three taps leave the pager on page 3, the first question page; getChildAt(3) matches it
        // only while the pager keeps every page attached.
        repeat(3) { next.performClick(); idle() }

        activity.findViewById<RadioButton>(R.id.exercise_level_3_rb).isChecked = true
        // The assertions expect 0.6, 0.4 and 0.8 for progress 6, 4 and 8, that is progress divided
        // by 10.
        pager.getChildAt(3).findViewById<SeekBar>(R.id.question_seek_bar).progress = 6
        next.performClick(); idle()
        pager.getChildAt(4).findViewById<View>(R.id.greeting_first_question).findViewById<SeekBar>(R.id.question_seek_bar).progress = 4
        pager.getChildAt(4).findViewById<View>(R.id.greeting_second_question).findViewById<SeekBar>(R.id.question_seek_bar).progress = 8
        next.performClick(); idle()
        // Two question pages later the pager is on page 5, the diet page.
        assertEquals(5, pager.currentItem)
        activity.findViewById<RadioButton>(R.id.sixth_question_fourth_option).isChecked = true
        next.performClick(); idle()
        // The last tap is not idled here because the loop below idles and polls together.
        next.performClick()
        var lifestyles = ""
        // Up to 50 rounds of about 300 ms until both the diet and q22 are held; on timeout the
        // assertions report the last body read.
        for (i in 0 until 50) {
            idle()
            lifestyles = held("/users/1/lifestyles")
            if (lifestyles.contains("pescatarian") && held("/users/1/feelings").contains("q22")) break
        }

        assertEquals(GreetingConnectionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(lifestyles, lifestyles.contains("\"exerciseLevel\":3") && lifestyles.contains("\"diet\":\"pescatarian\""))
        val feelings = held("/users/1/feelings")
        assertTrue(feelings, feelings.contains("\"q19\":0.6") && feelings.contains("\"q08\":0.4") && feelings.contains("\"q22\":0.8"))
    }
}
