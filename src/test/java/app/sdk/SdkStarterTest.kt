package app.sdk

import com.fenveria.storage.AppInfoHolder
import com.mitefen.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkStarterTest {

    @Test
    fun appStartHandsTheSdkTheAppsConfiguration() {
        val app = RuntimeEnvironment.getApplication()
        val info = AppInfoHolder.getAppInfo()
        assertEquals("https://api.service.example/v2/", info.getFullUrl())
        assertEquals(app.getString(R.string.app_name), info.appName)
        assertEquals(app.packageName, info.appId)
        assertEquals("com.fenveria.sdk", info.sdkId)
    }
}
