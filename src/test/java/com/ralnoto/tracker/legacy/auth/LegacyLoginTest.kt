/*
 * Exercises token renewal, sign-out and device cleanup over a loopback MockWebServer. Before each
 * test, a login with tokens a1 and r1 is saved and the session is pointed at the loopback
 * components. Each test then queues responses in exactly the order the code asks for them, and
 * takes the recorded requests in that order to check paths, form bodies and Authorization headers.
 * The root document served at /2/ carries the links the code follows, so the flows start by
 * fetching it.
 */
package com.ralnoto.tracker.legacy.auth

import android.accounts.AccountManager
import app.network.client.LoopbackComponents
import app.network.client.awaitMain
import app.resources.TrackerApplication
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

    @get:Rule val services = SignedOutServices()
    @get:Rule val loopback = LoopbackComponents()

    /**
     * A getter, so each use asks the current application's AccountManager.
     */
    private val accountManager get() = AccountManager.get(RuntimeEnvironment.getApplication())

    /**
     * The assertions compare only request paths, so these hrefs are checked by path alone on the
     * loopback server.
     */
    private val root = """{"links":[{"rel":"oauth2-token","href":"https://api.service.example/oauth2/token"},
        {"rel":"http://fenveria.com/rels#data","href":"https://api.service.example/data"}]}"""

    private fun token(access: String, refresh: String, expiresIn: Long = 3600L) = object : TokenInfo {
        override fun getRefreshToken(): String? = refresh
        override fun getAccessToken(): String? = access
        override fun getExpiresIn(): Long? = expiresIn
    }

    @Before
    fun signIn() {
        AuthHelper.saveLogin("ann@example.com", "secret", token("a1", "r1"))
        // Points the session at the loopback components so that requests go to loopback.server.
        SessionHolder.setSession(ApiManager.getInstance(), loopback)
    }

    @Test
    fun aRenewedLoginIsKeptOnTheAccountAndTheServicesReadTheServersJson() {
        val server = loopback.server
        server.enqueue(MockResponse().setBody(root))
        // Responses are served in queue order: the root first, then the token answer.
        server.enqueue(MockResponse().setBody("""{"access_token":"a2","refresh_token":"r2","expires_in":3600}"""))

        assertEquals("a2", AccountTokenManager.refreshLogin().blockingGet().getAccessToken())

        // The root is fetched before the token form is posted, and the token link is read from it.
        assertEquals("/2/", server.takeRequest().path)
        val form = server.takeRequest()
        assertEquals("/oauth2/token", form.path)
        // Splitting the form on & and using containsAll leaves field order and any other fields
        // unchecked.
        val fields = form.body.readUtf8().split("&")
        assertTrue(fields.containsAll(listOf("grant_type=refresh_token", "refresh_token=r1")))
        val signedIn = AuthHelper.findAccount(accountManager)!!
        assertEquals("a2", accountManager.peekAuthToken(signedIn, "ACCESS_TOKEN"))
        // The renewed access token is kept as the account's auth token, and the refresh token as
        // its user data.
        assertEquals("r2", accountManager.getUserData(signedIn, "refresh_token"))

        server.enqueue(MockResponse().setBody(root))
        server.enqueue(MockResponse().setBody("""{"links":[{"rel":"http://fenveria.com/rels#aggregates","href":"https://api.service.example/aggregates"}]}"""))
        // Three responses are queued: the root, a document linking aggregates, then the aggregates
        // data.
        server.enqueue(MockResponse().setBody("""{"data":[{"score":{"percentiles":[60,40],"mean":512.5}}]}"""))

        val score = HealthScoreService.getInstance().getAggregateScore().blockingSingle()

        assertEquals(512.5, score.mean, 0.0)
        assertEquals(listOf(1, 1, 0), score.histogram.take(3))
        // The first two requests are the root and data documents; only the third is checked.
        server.takeRequest()
        server.takeRequest()
        val aggregates = server.takeRequest()
        assertTrue(aggregates.path!!.startsWith("/aggregates?"))
        // The aggregates call carries the renewed token, not a1.
        assertEquals("Bearer a2", aggregates.getHeader("Authorization"))
    }

    @Test
    fun signingOutRevokesBothTokensOnTheServerAndRemovesTheAccount() {
        val server = loopback.server
        server.enqueue(MockResponse().setBody("""{"links":[{"rel":"oauth2-revoke","href":"https://api.service.example/oauth2/revoke"}]}"""))
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        var done = false

        AuthHelper.performSignOut(RuntimeEnvironment.getApplication(), { done = true }, true, false)

        // The count is checked right after performSignOut returns, with no wait.
        assertEquals(3, server.requestCount)
        assertEquals("/2/", server.takeRequest().path)
        val revoked = (1..2).map { server.takeRequest() }
        assertEquals(listOf("/oauth2/revoke"), revoked.map { it.path }.distinct())
        // Both revokes go to the same path, and their bodies are compared as a set, so their order
        // is free.
        assertEquals(setOf("token=a1", "token=r1"), revoked.map { it.body.readUtf8() }.toSet())
        assertNull(AuthHelper.findAccount(accountManager))
        assertTrue(done)
    }

    @Test
    fun revokingBeforeTheNextStepDeletesTheDeviceAndRevokesBothTokensOnTheServer() {
        val server = loopback.server
        server.enqueue(MockResponse().setBody("""{"links":[{"rel":"http://fenveria.com/rels#devices","href":"https://api.service.example/devices"}]}"""))
        server.enqueue(MockResponse().setBody("""{"id":"d1","links":[{"rel":"self","href":"https://api.service.example/devices/d1"}]}"""))
        server.enqueue(MockResponse().setResponseCode(204))
        server.enqueue(MockResponse().setBody("""{"links":[{"rel":"oauth2-revoke","href":"https://api.service.example/oauth2/revoke"}]}"""))
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        val settings = TrackerApplication.getInstance().settings
        settings.gcmDeviceId = "d1"
        var done = false

        AccountTokenManager.revokeAndNext(RuntimeEnvironment.getApplication(), settings) { done = true }

        // revokeAndNext finishes later, so the wait needs both the callback and all six requests.
        awaitMain { done && server.requestCount == 6 }
        val requests = (1..6).map { server.takeRequest() }
        // The device is looked up with the saved id d1 as a query token and deleted at its self
        // link; only then, after a second root fetch, are both tokens revoked.
        assertEquals(listOf("/2/", "/devices?token=d1", "/devices/d1", "/2/", "/oauth2/revoke", "/oauth2/revoke"), requests.map { it.path })
        // drop(4) leaves the bodies of the two revoke requests.
        assertEquals(setOf("token=a1", "token=r1"), requests.drop(4).map { it.body.readUtf8() }.toSet())
    }

    @Test
    fun aTokenAtTheEndOfItsTimeIsRenewedOnTheNextCallAndSentFromThenOn() {
        // An expires-in of 0 saves a token that has already reached its end.
        AuthHelper.saveLogin("ann@example.com", "secret", token("a1", "r1", expiresIn = 0))
        // Services are rebuilt with the saved token, so calls go out with a1 until renewal.
        ApiManager.getInstance().rebuildServices(AccountTokenManager.getAccessToken())
        val server = loopback.server
        server.enqueue(MockResponse().setBody(root))
        server.enqueue(MockResponse().setBody("""{"access_token":"a2","refresh_token":"r2","expires_in":3600}"""))
        server.enqueue(MockResponse().setBody(root))
        server.enqueue(MockResponse().setBody(root))

        // The first call finds the token expired: it fetches the root, posts for a new token, then
        // sends its own root request.
        ApiManager.getInstance().getDefaultTokenService().fetchRoot(2)
        // The second call uses a2 with no further renewal, which makes four requests in all.
        ApiManager.getInstance().getDefaultTokenService().fetchRoot(2)

        assertEquals(4, server.requestCount)
        val requests = (1..4).map { server.takeRequest() }
        assertEquals(listOf("/2/", "/oauth2/token", "/2/", "/2/"), requests.map { it.path })
        assertEquals("Bearer a2", requests[3].getHeader("Authorization"))
        // The renewed token is kept on the account as well.
        assertEquals("a2", accountManager.peekAuthToken(AuthHelper.findAccount(accountManager)!!, "ACCESS_TOKEN"))
    }
}
