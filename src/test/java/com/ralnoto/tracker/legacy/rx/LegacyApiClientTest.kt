/*
 * Tests ApiManager's services against a loopback MockWebServer, once signed in and once signed
 * out. The @Before points the ApiManager singleton at the loopback components. Each test then
 * rebuilds the services with the current access token, so the services follow the account state
 * that test has set up.
 */
package com.ralnoto.tracker.legacy.rx

import app.network.client.LoopbackComponents
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.auth.SignedOutServices
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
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

    @get:Rule val services = SignedOutServices()
    @get:Rule val loopback = LoopbackComponents()

    private val server get() = loopback.server

    @Before
    fun pointTheClientsAtTheServer() {
        SessionHolder.setSession(ApiManager.getInstance(), loopback)
    }

    @Test
    fun signedInABlockingCallThrowsTheHttpErrorAndEachServiceSendsItsRequestKindAndToken() {
        // Rebuilding after setSession with the current token is what puts the Bearer token on the
        // requests checked below.
        ApiManager.getInstance().rebuildServices(AccountTokenManager.getAccessToken())
        // The queued responses are consumed in order: the 503 goes to the blocking call and the
        // empty JSON to the getTokenService(false) call.
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setBody("{}"))

        try {
            // callAndUnwrap surfaces the 503 as retrofit's HttpException. fail() throws an
            // AssertionError, which this catch does not swallow, so a call that returns normally
            // fails the test.
            CallUtils.callAndUnwrap { ApiManager.getInstance().getDefaultTokenService().fetchRoot(2) }
            fail("expected an error")
        } catch (e: HttpException) {
            assertEquals(503, e.code())
        }
        ApiManager.getInstance().getTokenService(false).fetchRoot(2)

        // takeRequest returns requests in arrival order, so first is the default service's call.
        val first = server.takeRequest()
        assertEquals("interactive", first.getHeader("X-fenveria-Request"))
        assertEquals("Bearer access-1", first.getHeader("Authorization"))
        assertEquals("non-interactive", server.takeRequest().getHeader("X-fenveria-Request"))
    }

    @Test
    fun signedOutTheServicesAnswerWithoutTheNetwork() {
        AuthHelper.removeAccount()
        ApiManager.getInstance().rebuildServices(AccountTokenManager.getAccessToken())

        // Signed out, the default service returns a root with null links, and the user service's
        // observable errors instead of calling out. A request count of 0 confirms neither call
        // reached the server.
        assertNull(ApiManager.getInstance().getDefaultTokenService().fetchRoot(2).links)
        ApiManager.getInstance().getUserService(false).fetchRootObservable(2).test().assertError { it is NoSuchElementException }
        assertEquals(0, server.requestCount)
    }
}
