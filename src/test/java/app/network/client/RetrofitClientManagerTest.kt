/*
 * Exercises the app's Retrofit clients against a MockWebServer that LoopbackComponents starts
 * after saving a login. Each test queues answers on that server and checks both the client's
 * result and the server's request count.
 */
package app.network.client

import app.catalog.repository.UserNetworkDataSource
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetrofitClientManagerTest {

    @get:Rule
    val loopback = LoopbackComponents()
    private val server get() = loopback.server

    /**
     * A root without a user link makes the source fail with NullPointerException and send no
     * second request; the finally block checks the count while the exception still propagates.
     */
    @Test(expected = NullPointerException::class)
    fun rootWithoutUserLinkFailsWithoutFurtherRequest() {
        server.enqueue(MockResponse().setBody("""{"links":[]}"""))
        try {
            UserNetworkDataSource().getUser().blockingGet()
        } finally {
            assertEquals(1, server.requestCount)
        }
    }

    @Test
    fun afterSignOutTheClientAnswersWithoutAskingTheServer() {
        server.enqueue(MockResponse().setBody("""{"links":[]}"""))
        UserNetworkDataSource().getUser().test().await()
        assertEquals(1, server.requestCount)

        // After the sign-out, the next call fails with the stub call adapter's
        // NoSuchElementException and the count stays at one.
        AuthHelper.performSignOut(RuntimeEnvironment.getApplication(), null, false, false)

        UserNetworkDataSource().getUser().test().await()
            .assertError { it is NoSuchElementException && it.message == "Stub call adapter is used" }
        assertEquals(1, server.requestCount)
    }

    @Test
    fun unauthorizedAnswerToTheAccountTokenSignsOut() {
        server.enqueue(MockResponse().setResponseCode(401))

        // signing out cancels every pending request of the client, this one too
        UserNetworkDataSource().getUser().test().await().assertError(IOException::class.java)

        // After the 401 no account remains, and no second request was sent.
        assertNull(AccountTokenManager.currentAccount())
        assertEquals(1, server.requestCount)
    }
}
