package com.ralnoto.tracker.legacy.common.text

import android.app.Activity
import android.widget.TextView
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarkdownLinkHandlerTest {

    /**
     * A tapped link in a message goes through the IntentResolver the component put on the
     * application, which opens the link's screen.
     */
    @Test
    fun tappedLinkOpensItsScreenThroughTheAppResolver() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        MarkdownMessage.createLinkHandler().accept(TextView(activity), MarkdownMessage(LinkType.TRACK))

        assertEquals(TrackOverviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
