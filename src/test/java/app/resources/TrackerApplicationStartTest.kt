package app.resources

import androidx.appcompat.app.AppCompatDelegate
import com.mitefen.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackerApplicationStartTest {

    @Test
    fun startPublishesTheInstanceAndStartsInLightMode() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, TrackerApplication.getInstance())
        assertSame(app, TrackerApplication.getInstance2())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
