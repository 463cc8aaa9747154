/*
 * Puts an interceptor from one of the app's clients into a plain OkHttpClient and calls a
 * MockWebServer. Each test queues one response and then checks either the answer's body or the
 * header of the request the server recorded.
 */
package network.client

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class BaseApiClientTest {

    /**
     * Port 0 takes a free port on loopback. JUnit makes a new instance per test, so each test gets
     * its own server, shut down after it.
     */
    private val server = MockWebServer().apply { start(InetAddress.getLoopbackAddress(), 0) }

    @After
    fun stopServer() = server.shutdown()

    /** An answer that is not JSON passes the network log unchanged. */
    @Test
    fun aPlainTextAnswerPassesTheNetworkLog() {
        server.enqueue(MockResponse().setBody("Service paused"))
        val client = OkHttpClient.Builder()
            .addInterceptor(BasicAuthClient(RuntimeEnvironment.getApplication()).createNetworkLogInterceptor())
            .build()

        val answer = client.newCall(Request.Builder().url(server.url("/")).build()).execute()

        // The body is read after the log interceptor has run. This shows the interceptor left a
        // non-JSON body readable.
        assertEquals("Service paused", answer.body()?.string())
    }

    /** A bearer-auth client given its access token sends it with each request. */
    @Test
    fun aBearerClientSendsItsToken() {
        server.enqueue(MockResponse())
        val bearer = BearerAuthClient(RuntimeEnvironment.getApplication()).apply { clientAccessToken = "client-token" }
        val client = OkHttpClient.Builder().addInterceptor(bearer.createAuthInterceptor()).build()

        client.newCall(Request.Builder().url(server.url("/")).build()).execute()

        // takeRequest gives the request the server received, with the header the interceptor
        // added.
        assertEquals("Bearer client-token", server.takeRequest().getHeader("Authorization"))
    }
}
