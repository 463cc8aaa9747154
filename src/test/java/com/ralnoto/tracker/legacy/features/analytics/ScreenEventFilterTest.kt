/*
 * Checks that DefaultEventFilter returns null for a screen event that has no TrackingState at all,
 * or a state with only a title and neither a screen nor a URL.
 */
package com.ralnoto.tracker.legacy.features.analytics

import com.ralnoto.tracker.legacy.features.analytics.events.DefaultEventFilter
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenEventFilterTest {

    private val filter = DefaultEventFilter()

    @Test
    fun screenViewWithoutScreenOrUrlIsDropped() {
        assertNull(filter.filter(ScreenEvent.LIKES_SCREEN_CREATED, null))
        val titleOnly = TrackingState().apply { setScreenTitle("Likes") }
        assertNull(filter.filter(ScreenEvent.LIKES_SCREEN_CREATED, titleOnly))
    }
}
