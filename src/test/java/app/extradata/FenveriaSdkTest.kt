package app.extradata

import app.network.provider.RootRepository
import com.fenveria.core.di.SdkContext
import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ServerErrorType
import com.fenveria.storage.AppInfoHolder
import com.fenveria.storage.SessionStorage
import com.fenveria.storage.model.FenveriaSessionEntity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FenveriaSdkTest {

    @get:Rule
    val server = MockWebServer()

    @Before
    fun setUp() {
        SdkTestSupport.start(server)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    private fun storeSession(refreshTime: Long, autoRefresh: Boolean = true) {
        val now = System.currentTimeMillis()
        SessionStorage.saveSession(
            FenveriaSessionEntity(
                FenveriaSessionEntity.TokenEntity("access-1", "refresh-1", now + 3_600_000, refreshTime),
                autoRefresh
            )
        )
    }

    @Test
    fun passwordSignInStoresTheSessionAndCachesTheUser() {
        SessionStorage.clear()
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server, "oauth2-token" to "/oauth2/token")))
        server.enqueue(MockResponse().setBody("{\"access_token\":\"access-9\",\"refresh_token\":\"refresh-9\",\"expires_in\":3600}"))
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server, "http://fenveria.com/rels#user" to "/v2/users/7")))
        server.enqueue(MockResponse().setBody("{\"id\":\"7\",\"links\":[],\"email\":\"ann@example.com\",\"kind\":\"user\"}"))

        val session = SessionManager.signIn("ann@example.com", "pw").blockingFirst()

        assertEquals("access-9", session.token?.accessToken)
        assertTrue(server.takeRequest().getHeader("Authorization")!!.startsWith("Basic "))
        val login = server.takeRequest().body.readUtf8()
        assertTrue(login, login.contains("grant_type=password") && login.contains("username=ann%40example.com"))
        assertEquals("Bearer access-9", server.takeRequest().getHeader("Authorization"))
        assertEquals("/v2/users/7", server.takeRequest().path)
        assertEquals("7", SessionStorage.UserInfoStore.getUserInfo()?.id)
    }

    @Test
    fun wrongPasswordIsRefusedAndStoresNoSession() {
        SessionStorage.clear()
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server, "oauth2-token" to "/oauth2/token")))
        server.enqueue(MockResponse().setResponseCode(400))

        SessionManager.signIn("ann@example.com", "bad").test().await()
            .assertError { it is FenveriaSdkException && it.errorType == AuthErrorType.WRONG_USER_NAME_OR_PASSWORD }
        assertNull(SessionStorage.session.token)
        assertEquals(2, server.requestCount)
    }

    @Test
    fun unauthorizedAnswerRefreshesOnceAndRetriesWithTheNewToken() {
        storeSession(refreshTime = System.currentTimeMillis() + 3_600_000)
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server, "oauth2-token" to "/oauth2/token")))
        server.enqueue(MockResponse().setBody("{\"access_token\":\"access-2\",\"expires_in\":3600}"))
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server)))

        SdkContext.getContext().get<RootRepository>().fetchRoot(true).blockingFirst()

        assertEquals("Bearer access-1", server.takeRequest().getHeader("Authorization"))
        server.takeRequest()
        assertTrue(server.takeRequest().body.readUtf8().contains("refresh_token=refresh-1"))
        assertEquals("Bearer access-2", server.takeRequest().getHeader("Authorization"))
        assertEquals("access-2", SessionStorage.session.token!!.accessToken)
    }

    @Test
    fun expiredTokenWithoutAutoRefreshIsNotSentAndAServerFailureIsMapped() {
        SessionStorage.saveSession(FenveriaSessionEntity(
            FenveriaSessionEntity.TokenEntity("access-1", "refresh-1", System.currentTimeMillis() - 1, 0), false))
        SdkContext.getContext().get<RootRepository>().fetchRoot(true).test().await()
            .assertError { it is FenveriaSdkException && it.errorType == AuthErrorType.TOKEN_EXPIRED }
        assertEquals(0, server.requestCount)

        storeSession(refreshTime = System.currentTimeMillis() + 3_600_000)
        server.enqueue(MockResponse().setResponseCode(500))
        SdkContext.getContext().get<RootRepository>().fetchRoot(true).test().await()
            .assertError { it is FenveriaSdkException && it.errorType == ServerErrorType.INTERNAL_SERVER_ERROR }
    }

    @Test
    fun fetchesTheUserThroughTheRootLinksWithTheSessionToken() {
        storeSession(refreshTime = System.currentTimeMillis() + 3_600_000)
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server, "http://fenveria.com/rels#user" to "/v2/users/42")))
        server.enqueue(MockResponse().setBody(
            "{\"id\":\"42\",\"links\":[],\"email\":\"ann@example.com\"," +
                "\"name\":{\"displayName\":\"Ann\",\"lastName\":\"Lee\",\"firstName\":\"Ann\"},\"kind\":\"user\"}"
        ))

        val user = SessionManager.fetchUser(emptyList()).blockingFirst()

        assertEquals("42", user.id)
        assertEquals("Ann", user.name?.displayName)
        val root = server.takeRequest()
        assertEquals("/v2/", root.path)
        assertEquals("Bearer access-1", root.getHeader("Authorization"))
        assertEquals("/v2/users/42", server.takeRequest().path)
        assertEquals("en_US", AppInfoHolder.getAppInfo().defaultApiLanguage)
    }

    @Test
    fun refreshesAnOldTokenBeforeTheRequestAndStoresTheNewOne() {
        storeSession(refreshTime = System.currentTimeMillis() - 1)
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server, "oauth2-token" to "/oauth2/token")))
        server.enqueue(MockResponse().setBody("{\"access_token\":\"access-2\",\"expires_in\":3600}"))
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server)))

        SdkContext.getContext().get<RootRepository>().fetchRoot(true).blockingFirst()

        assertTrue(server.takeRequest().getHeader("Authorization")!!.startsWith("Basic "))
        val refresh = server.takeRequest().body.readUtf8()
        assertTrue(refresh, refresh.contains("refresh_token=refresh-1") && refresh.contains("grant_type=refresh_token"))
        assertEquals("Bearer access-2", server.takeRequest().getHeader("Authorization"))
        val token = SessionStorage.session.token!!
        assertEquals("access-2", token.accessToken)
        assertEquals("refresh-1", token.refreshToken)
    }

    @Test
    fun unauthorizedAnswerWithoutAutoRefreshLogsOutAndRevokesBothTokens() {
        storeSession(refreshTime = System.currentTimeMillis() + 3_600_000, autoRefresh = false)
        // the SDK's session manager registers itself as the authorized client's logout callback;
        // its logout runs at once so the revocations end before the server stops
        SdkContext.getContext().get<app.data.repository.SessionManager>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody(SdkTestSupport.rootJson(server, "oauth2-revoke" to "/oauth2/revoke")))
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())

        SdkContext.getContext().get<RootRepository>().fetchRoot(true).test().await()
            .assertError { it is FenveriaSdkException && it.errorType == AuthErrorType.UNAUTHORIZED }

        server.takeRequest()
        assertEquals(4, server.requestCount)
        assertTrue(server.takeRequest().getHeader("Authorization")!!.startsWith("Basic "))
        assertEquals("token=access-1", server.takeRequest().body.readUtf8())
        assertEquals("token=refresh-1", server.takeRequest().body.readUtf8())
        assertNull(SessionStorage.session.token)
    }
}
