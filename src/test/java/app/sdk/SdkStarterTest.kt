/*
 * Checks the configuration the SDK receives: the one the app start stored in AppInfoHolder, and
 * what ConfigurationMapper.toEntity builds from a parameter bundle. toEntity refuses a bundle
 * whose client id is blank and otherwise builds the full URL from the base URL and the API
 * version.
 */
package app.sdk

import android.os.Bundle
import app.mapper.storage.ConfigurationMapper
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.storage.AppInfoHolder
import com.mitefen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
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
        // The full URL carries the API version as a path segment: v2 here, and v3 below once
        // API_VERSION is 3.
        assertEquals("https://api.service.example/v2/", info.getFullUrl())
        assertEquals(app.getString(R.string.app_name), info.appName)
        assertEquals(app.packageName, info.appId)
        assertEquals("com.fenveria.sdk", info.sdkId)
    }

    @Test
    fun configurationNeedsNameUrlAndClientCredentials() {
        val params = Bundle().apply {
            putString(FenveriaConfiguration.APP_NAME, "App")
            putString(FenveriaConfiguration.BASE_URL, "https://api.example.com/")
            // A client id of a single space counts as missing: toEntity must throw an SDK
            // exception with NOT_FOUND rather than accept it.
            putString(FenveriaConfiguration.CLIENT_ID, " ")
            putString(FenveriaConfiguration.CLIENT_SECRET, "secret")
        }
        try {
            ConfigurationMapper.toEntity(FenveriaConfiguration(params), RuntimeEnvironment.getApplication(), "sdk", "1")
            fail("a blank client id must be refused")
        } catch (e: FenveriaSdkException) {
            assertEquals(ResourceErrorType.NOT_FOUND, e.errorType)
        }
        params.putString(FenveriaConfiguration.CLIENT_ID, "id")
        params.putInt(FenveriaConfiguration.API_VERSION, 3)
        val entity = ConfigurationMapper.toEntity(FenveriaConfiguration(params), RuntimeEnvironment.getApplication(), "sdk", "1")
        // The base URL ends in a slash, so the version is appended as a v3/ segment with no
        // doubled slash.
        assertEquals("https://api.example.com/v3/", entity.getFullUrl())
    }
}
