package com.ralnoto.tracker.legacy.rx

import app.network.client.LoopbackComponents
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.auth.AppAccount
import com.ralnoto.tracker.legacy.auth.TokenInfo
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.network.service.TokenService
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.util.NoSuchElementException

@RunWith(RobolectricTestRunner::class)
class LegacyApiClientTest {

    @get:Rule val account = AppAccount()
    @get:Rule val loopback = LoopbackComponents()

    private val server get() = loopback.server

    @Before
    fun pointTheClientsAtTheServer() {
        SessionHolder.setSession(ApiManager.getInstance(), loopback)
    }

    private fun signIn() = AuthHelper.saveLogin("ann@example.com", "secret", object : TokenInfo {
        override fun getRefreshToken(): String? = "r1"
        override fun getAccessToken(): String? = "a1"
        override fun getExpiresIn(): Long? = 3600L
    })

    @Test
    fun aPasswordLoginPostsTheTokenFormToTheRootsTokenLink() {
        server.enqueue(MockResponse().setBody("""{"links":[{"rel":"oauth2-token","href":"https://api.service.example/oauth2/token"}]}"""))
        server.enqueue(MockResponse().setBody("""{"access_token":"a1","refresh_token":"r1","expires_in":3600}"""))

        val token = TokenService().getPasswordToken("ann@example.com", "secret").blockingSingle()

        assertEquals("a1", token.accessToken)
        assertEquals(3600, token.expiresIn)
        assertEquals("/2/", server.takeRequest().path)
        val form = server.takeRequest()
        assertEquals("POST /oauth2/token", "${form.method} ${form.path}")
        assertEquals(setOf("grant_type=password", "scope=all", "username=ann%40example.com", "password=secret"),
            form.body.readUtf8().split("&").filterNot { it.startsWith("client_") }.toSet())
    }

    @Test
    fun signedInABlockingCallThrowsTheHttpErrorAndEachServiceSendsItsRequestKind() {
        signIn()
        ApiManager.getInstance().rebuildServices(AccountTokenManager.getAccessToken())
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setBody("{}"))

        try {
            CallUtils.callAndUnwrap { ApiManager.getInstance().getDefaultTokenService().fetchRoot(2) }
            fail("expected an error")
        } catch (e: HttpException) {
            assertEquals(503, e.code())
        }
        ApiManager.getInstance().getTokenService(false).fetchRoot(2)

        assertEquals("interactive", server.takeRequest().getHeader("X-fenveria-Request"))
        assertEquals("non-interactive", server.takeRequest().getHeader("X-fenveria-Request"))
    }

    @Test
    fun signedOutTheServicesAnswerWithoutTheNetwork() {
        ApiManager.getInstance().rebuildServices(AccountTokenManager.getAccessToken())

        assertNull(ApiManager.getInstance().getDefaultTokenService().fetchRoot(2).links)
        ApiManager.getInstance().getUserService(false).fetchRootObservable(2).test().assertError { it is NoSuchElementException }
        assertEquals(0, server.requestCount)
    }
}
