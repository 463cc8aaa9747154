package com.ralnoto.tracker.legacy.auth

import android.accounts.AccountManager
import app.network.client.LoopbackComponents
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.network.service.HealthScoreService
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.SessionHolder
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LegacyLoginTest {

    @get:Rule val account = AppAccount()
    @get:Rule val loopback = LoopbackComponents()

    private val accountManager get() = AccountManager.get(RuntimeEnvironment.getApplication())

    private val root = """{"links":[{"rel":"oauth2-token","href":"https://api.service.example/oauth2/token"},
        {"rel":"http://fenveria.com/rels#data","href":"https://api.service.example/data"}]}"""

    private fun token(access: String, refresh: String) = object : TokenInfo {
        override fun getRefreshToken(): String? = refresh
        override fun getAccessToken(): String? = access
        override fun getExpiresIn(): Long? = 3600L
    }

    @Before
    fun signIn() {
        AuthHelper.saveLogin("ann@example.com", "secret", token("a1", "r1"))
        SessionHolder.setSession(ApiManager.getInstance(), loopback)
    }

    @Test
    fun aRenewedLoginIsKeptOnTheAccountAndTheServicesReadTheServersJson() {
        val server = loopback.server
        server.enqueue(MockResponse().setBody(root))
        server.enqueue(MockResponse().setBody("""{"access_token":"a2","refresh_token":"r2","expires_in":3600}"""))

        assertEquals("a2", AccountTokenManager.refreshLogin().blockingGet().getAccessToken())

        assertEquals("/2/", server.takeRequest().path)
        val form = server.takeRequest()
        assertEquals("/oauth2/token", form.path)
        val fields = form.body.readUtf8().split("&")
        assertTrue(fields.containsAll(listOf("grant_type=refresh_token", "refresh_token=r1")))
        val signedIn = AuthHelper.findAccount(accountManager)!!
        assertEquals("a2", accountManager.peekAuthToken(signedIn, "ACCESS_TOKEN"))
        assertEquals("r2", accountManager.getUserData(signedIn, "refresh_token"))

        server.enqueue(MockResponse().setBody(root))
        server.enqueue(MockResponse().setBody("""{"links":[{"rel":"http://fenveria.com/rels#aggregates","href":"https://api.service.example/aggregates"}]}"""))
        server.enqueue(MockResponse().setBody("""{"data":[{"score":{"percentiles":[60,40],"mean":512.5}}]}"""))

        val score = HealthScoreService.getInstance().getAggregateScore().blockingSingle()

        assertEquals(512.5, score.mean, 0.0)
        assertEquals(listOf(1, 1, 0), score.histogram.take(3))
        server.takeRequest()
        server.takeRequest()
        assertTrue(server.takeRequest().path!!.startsWith("/aggregates?"))
    }

    @Test
    fun signingOutRevokesBothTokensOnTheServerAndRemovesTheAccount() {
        val server = loopback.server
        server.enqueue(MockResponse().setBody("""{"links":[{"rel":"oauth2-revoke","href":"https://api.service.example/oauth2/revoke"}]}"""))
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        var done = false

        AuthHelper.performSignOut(RuntimeEnvironment.getApplication(), { done = true }, true, false)

        assertEquals(3, server.requestCount)
        assertEquals("/2/", server.takeRequest().path)
        val revoked = (1..2).map { server.takeRequest() }
        assertEquals(listOf("/oauth2/revoke"), revoked.map { it.path }.distinct())
        assertEquals(setOf("token=a1", "token=r1"), revoked.map { it.body.readUtf8() }.toSet())
        assertNull(AuthHelper.findAccount(accountManager))
        assertTrue(done)
    }
}
