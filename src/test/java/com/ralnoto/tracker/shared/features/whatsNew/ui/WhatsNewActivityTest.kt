/*
 * Robolectric tests for the what's new screen, run against a signed-in backend rule. Each test
 * builds the activity, idles the main looper so the screen's posted work reaches its views, then
 * reads the title or clicks next. Two tests replace RxJava's io scheduler with a TestScheduler so
 * they can choose when loading runs. They reset the handler in finally, because it is set for the
 * whole process.
 */
package com.ralnoto.tracker.shared.features.whatsNew.ui

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import app.network.client.Backend
import com.mitefen.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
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
class WhatsNewActivityTest {

    @get:Rule
    val backend = Backend(signIn = true)

    /**
     * The cast throws for null or for a view that is not a TextView, so a missing view fails the
     * test rather than comparing an empty string.
     */
    private fun text(view: View?) = (view as TextView).getText().toString()

    /**
     * What's new steps through its six messages and closes on the last, marking them seen so a
     * second start closes at once.
     */
    @Test
    fun whatsNewShowsItsMessagesOnce() {
        val whatsNew = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
        // Runs the tasks queued on the main looper during setup, so anything the screen posts
        // there is shown before the title is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Whats new message 1 title", text(whatsNew.findViewById(R.id.whatsNewTitleTv)))
        // Five taps from message 1 land on message 6 (1 + 5).
        repeat(5) { whatsNew.findViewById<View>(R.id.whatsNewNextBtn).performClick() }
        assertEquals("Whats new message 6 title", text(whatsNew.findViewById(R.id.whatsNewTitleTv)))
        // The sixth tap, made on the last message, is the one expected to finish the activity.
        whatsNew.findViewById<View>(R.id.whatsNewNextBtn).performClick()
        assertTrue(whatsNew.isFinishing)
        // A new instance in the same process reads the same preferences, so only stored state can
        // make it finish.
        val again = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.isFinishing)
    }

    /** A tap on next before the messages have loaded is ignored, and the first message shows after. */
    @Test
    fun nextBeforeTheMessagesLoadIsIgnored() {
        val io = TestScheduler()
        // From here every task scheduled on io waits in this scheduler until triggerActions, so
        // setup completes with nothing loaded.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            val whatsNew = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
            // Clicked while the loading work still sits unrun in the TestScheduler.
            whatsNew.findViewById<View>(R.id.whatsNewNextBtn).performClick()
            // Runs the queued io work; the idle after it delivers whatever that work posted to the
            // main thread.
            io.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Whats new message 1 title", text(whatsNew.findViewById(R.id.whatsNewTitleTv)))
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
    }

    /** Messages that fail to load close the screen instead of leaving it blank with back disabled. */
    @Test
    fun messagesThatFailToLoadCloseTheScreen() {
        // commit writes synchronously, so the value is stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("WHATS_NEW_MESSAGE_SEEN_KEY_whats_new_message_1", "yes").commit()
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            val whatsNew = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
            io.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(whatsNew.isFinishing)
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
    }
}
