/*
 * Robolectric tests of the rating and feedback prompts. Preference keys are backdated so their
 * prompts are due, a fresh FeedbackRateController shows the due FeedbackDialogBase on a bare
 * FragmentActivity, and a button press or a cancel follows. The scheduled dates are then read back
 * through FeedbackRateController.FlagsManager and checked in whole days ahead of now, with -1 held
 * by a prompt that has stopped. The activity and the flags are lazy, so each test builds them
 * inside its own Robolectric environment.
 */
package com.ralnoto.tracker.legacy.dialogs.feedback

import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.network.client.Backend
import com.mitefen.R
import com.ralnoto.tracker.legacy.activities.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FeedbackRateTest {

    /**
     * Backend rule for each test; the version check that the first-start test waits on is answered
     * by it.
     */
    @get:Rule val backend = Backend()

    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }
    private val flags by lazy { FeedbackRateController.FlagsManager() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Stores 1 ms after the epoch under each key, a time long past, so those prompts count as due;
     * commit writes synchronously, so the next prompt() already sees the values.
     */
    private fun due(vararg keys: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        keys.forEach { prefs.putLong(it, 1L) }
        prefs.commit()
    }

    /**
     * Runs the main looper so the dialog fragment's transaction completes, then returns the single
     * feedback dialog, or null when there is none or more than one.
     */
    private fun prompt(): FeedbackDialogBase? {
        FeedbackRateController().showRatingPrompt(activity)
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<FeedbackDialogBase>().singleOrNull()
    }

    /**
     * Clicks the view with that id inside the dialog's window, then idles so the dismissal and the
     * rescheduling finish before the assertions.
     */
    private fun FeedbackDialogBase.press(button: Int) {
        dialog!!.findViewById<View>(button).performClick()
        idle()
    }

    /**
     * Whole days from now to millis; the added minute keeps time spent in the test from truncating
     * a date set exactly N days ahead to N-1, e.g. 30 days minus 200 ms plus 60 000 ms still gives
     * 30.
     */
    private fun daysAhead(millis: Long) = TimeUnit.MILLISECONDS.toDays(millis - System.currentTimeMillis() + 60_000)

    @Test
    fun aDueRatePromptSendsTheUserToTheStoreAndStopsAsking() {
        due("RATE_APP_COMMON_NEXT_DATE")
        val dialog = prompt() as RateCommonDialog

        dialog.press(R.id.feedbackDialogButton1)

        assertEquals(Uri.parse("market://details?id=" + activity.packageName), shadowOf(activity).nextStartedActivity.data)
        assertEquals(null, prompt())
        // Going to the store stops the rate prompt and puts the feedback prompt 30 days out.
        assertEquals(-1L, flags.rateDate)
        assertEquals(30L, daysAhead(flags.sendFeedbackDate))
    }

    @Test
    fun cancellingTheFirstPromptSchedulesTheReminderAndTheFeedbackPrompt() {
        due("RATE_APP_COMMON_NEXT_DATE", "RATE_APP_NEXT_DATE", "SEND_FEEDBACK_NEXT_DATE")
        val dialog = prompt() as RateCommonDialog

        // A cancel, not a button, stops the first prompt (-1) and moves the reminder and the
        // feedback prompt 14 and 21 days ahead, replacing their backdated values.
        dialog.dialog!!.cancel()
        idle()

        assertEquals(-1L, flags.rateCommonDate)
        assertEquals(14L, daysAhead(flags.rateDate))
        assertEquals(21L, daysAhead(flags.sendFeedbackDate))
        assertEquals(null, prompt())
    }

    @Test
    fun neverOnTheReminderStopsItWhileTheFeedbackPromptStillComes() {
        due("RATE_APP_NEXT_DATE", "SEND_FEEDBACK_NEXT_DATE")
        val reminder = prompt() as RateReminderDialog

        reminder.press(R.id.feedbackDialogButton3)

        assertEquals(-1L, flags.rateDate)
        // With the reminder stopped, the feedback date backdated in this test is still due, so the
        // next prompt is the feedback dialog.
        val feedback = prompt() as SendFeedbackDialog
        feedback.press(R.id.feedbackDialogButton2)
        assertEquals(30L, daysAhead(flags.sendFeedbackDate))
        assertTrue(activity.supportFragmentManager.fragments.none { it is FeedbackDialogBase })
    }

    @Test
    fun theFirstStartSchedulesTheRatePromptAWeekAhead() {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        // The first-start step follows the version check, an answer of the backend stand-in.
        repeat(100) { if (flags.rateCommonDate == 0L) { idle(); Thread.sleep(20) } }

        // The loop above waits at most 100 rounds of 20 ms plus idling; if the date never arrives,
        // the failure shows here.
        assertEquals(7L, daysAhead(flags.rateCommonDate))
        assertEquals(0L, flags.rateDate)
    }
}
