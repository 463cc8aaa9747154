package app.resources

import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestTrackerApplication::class)
class TrackerApplicationStartTest {

    @Test
    fun startPublishesTheInstanceAndStartsInLightMode() {
        val app = ApplicationProvider.getApplicationContext<TestTrackerApplication>()
        assertSame(app, TrackerApplication.getInstance())
        assertSame(app, TrackerApplication.getInstance2())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
