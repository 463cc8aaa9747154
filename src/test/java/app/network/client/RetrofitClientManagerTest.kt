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

    @Test
    fun userIsReadByFollowingTheUserLinkOfTheRoot() {
        server.enqueue(MockResponse().setBody(
            """{"links":[{"rel":"self","href":"https://api.service.example/v2/"},""" +
                """{"rel":"http://fenveria.com/rels#user","href":"https://api.service.example/v2/users/42"}]}"""))
        server.enqueue(MockResponse().setBody("""{"id":"42","links":[]}"""))

        val user = UserNetworkDataSource().getUser().blockingGet()

        assertEquals("42", user.id)
        val root = server.takeRequest()
        assertEquals("/v2/", root.path)
        assertEquals("interactive", root.getHeader("X-fenveria-Request"))
        assertEquals("Bearer access-1", root.getHeader("Authorization"))
        assertEquals("/v2/users/42", server.takeRequest().path)
    }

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

        assertNull(AccountTokenManager.currentAccount())
        assertEquals(1, server.requestCount)
    }
}
