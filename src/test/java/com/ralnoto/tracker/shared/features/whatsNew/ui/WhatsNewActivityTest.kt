package com.ralnoto.tracker.shared.features.whatsNew.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.network.client.Backend
import com.mitefen.R
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WhatsNewActivityTest {

    @get:Rule
    val backend = Backend(signIn = true)

    private fun text(view: View?) = (view as TextView).getText().toString()

    /**
     * What's new steps through its six messages and closes on the last, marking them seen so a
     * second start closes at once; the score reveal shows the score the replacement holds.
     */
    @Test
    fun whatsNewShowsItsMessagesOnceAndTheRevealShowsTheHeldScore() {
        val whatsNew = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Whats new message 1 title", text(whatsNew.findViewById(R.id.whatsNewTitleTv)))
        repeat(5) { whatsNew.findViewById<View>(R.id.whatsNewNextBtn).performClick() }
        assertEquals("Whats new message 6 title", text(whatsNew.findViewById(R.id.whatsNewTitleTv)))
        whatsNew.findViewById<View>(R.id.whatsNewNextBtn).performClick()
        assertTrue(whatsNew.isFinishing)
        val again = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.isFinishing)

        val reveal = Robolectric.buildActivity(HsRevelationActivity::class.java).setup().get()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (reveal.findViewById<View>(R.id.hsValueTv) != null) break
            Thread.sleep(50)
        }
        assertEquals("652", text(reveal.findViewById(R.id.hsValueTv)))
    }
}
