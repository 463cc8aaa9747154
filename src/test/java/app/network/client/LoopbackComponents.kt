package app.network.client

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory
import com.ralnoto.tracker.legacy.auth.TokenResultInfo
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.model.beans.TokenResult
import com.ralnoto.tracker.legacy.rx.ApiHostInterceptor
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.mockwebserver.MockWebServer
import org.junit.rules.ExternalResource
import java.net.InetAddress

/**
 * Test rule: signs in through the app's own login store, starts a loopback server and points the
 * API address setting (ApiHostInterceptor.PROPERTY) at it, so the app's clients send their requests
 * there, keeping path, query and headers; authorization stays with the components the app
 * installed. The server is shut down and the setting cleared after the test.
 */
class LoopbackComponents : ExternalResource(), AuthInterceptorFactory {
    val server = MockWebServer()

    private val app = TrackerApplication.getInstance().okHttpComponentsProvider

    override fun before() {
        AuthHelper.saveLogin("ann@example.com", null, TokenResultInfo(TokenResult().apply {
            accessToken = "access-1"; refreshToken = "refresh-1"; expiresIn = 3600
        }))
        server.start(InetAddress.getLoopbackAddress(), 0)
        System.setProperty(ApiHostInterceptor.PROPERTY, server.url("/").toString())
        RetrofitClientManager.setOkHttpComponents(this)
    }

    override fun after() {
        System.clearProperty(ApiHostInterceptor.PROPERTY)
        server.shutdown()
    }

    override fun createHeaderInterceptor(headers: Map<String, String>?) = Interceptor { chain ->
        val builder = chain.request().newBuilder()
        headers?.forEach { (name, value) -> builder.header(name, value) }
        chain.proceed(builder.build())
    }
    override fun createAuthInterceptor() = app.createAuthInterceptor()
    override fun createRefreshInterceptor() = app.createRefreshInterceptor()
    override fun createAuthenticator(): Authenticator = app.createAuthenticator()
}
