package com.fenveria.storage

import android.os.Bundle
import app.extradata.SdkTestSupport
import app.mapper.storage.ConfigurationMapper
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.storage.model.FenveriaSessionEntity
import com.fenveria.storage.model.NameEntity
import com.fenveria.storage.model.UserInfoEntity
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionStorageTest {

    @get:Rule
    val server = MockWebServer()

    @Before
    fun setUp() {
        SdkTestSupport.start(server)
        SessionStorage.clear()
        SessionStorage.clearFailedSessions()
    }

    private fun session(access: String) =
        FenveriaSessionEntity(FenveriaSessionEntity.TokenEntity(access, "refresh", 10, 5), autoRefreshToken = false)

    @Test
    fun clearEndsTheSessionAndForgetsTheUser() {
        SessionStorage.saveSession(session("a"))
        SessionStorage.saveUser(UserInfoEntity("7", "u@example.com", NameEntity("U", "L", "F"), 123))
        assertEquals(session("a"), SessionStorage.session)
        assertEquals("U", SessionStorage.UserInfoStore.getUserInfo()?.name?.displayName)

        SessionStorage.clear()

        assertNull(SessionStorage.session.token)
        assertTrue(SessionStorage.session.autoRefreshToken)
        assertEquals("", SessionStorage.UserInfoStore.getUserInfo()?.id)
    }

    @Test
    fun failedSessionsAreKeptOnceUntilCleared() {
        SessionStorage.storeFailed(session("a"))
        SessionStorage.storeFailed(session("a"))
        SessionStorage.storeFailed(session("b"))
        assertEquals(listOf("a", "b"), SessionStorage.getFailedSessions().map { it.token?.accessToken })

        SessionStorage.clearFailedSessions()
        assertTrue(SessionStorage.getFailedSessions().isEmpty())
    }

    @Test
    fun configurationNeedsNameUrlAndClientCredentials() {
        val params = Bundle().apply {
            putString(FenveriaConfiguration.APP_NAME, "App")
            putString(FenveriaConfiguration.BASE_URL, "https://api.example.com/")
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
        assertEquals("https://api.example.com/v3/", entity.getFullUrl())
    }
}
