package com.ralnoto.tracker.legacy.features.analytics

import android.app.Application
import com.ralnoto.tracker.legacy.features.analytics.events.DefaultEventFilter
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenEventFilterTest {

    private val filter = DefaultEventFilter()

    @Test
    fun screenViewIsTrackedWithItsScreenOrUrl() {
        assertNotNull(filter.filter(ScreenEvent.LIKES_SCREEN_CREATED, TrackingState.of(String::class.java, Int::class.java)))
        assertNotNull(filter.filter(ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT, TrackingState.ofUrl("https://example.org/page")))
    }

    @Test
    fun screenViewWithoutScreenOrUrlIsDropped() {
        assertNull(filter.filter(ScreenEvent.LIKES_SCREEN_CREATED, null))
        val titleOnly = TrackingState().apply { setScreenTitle("Likes") }
        assertNull(filter.filter(ScreenEvent.LIKES_SCREEN_CREATED, titleOnly))
    }

    @Test
    fun goingToBackgroundIsTrackedWithoutState() {
        assertNotNull(filter.filter(ScreenEvent.APPLICATION_ENTERS_BACKGROUND_EVENT, null))
    }
}
