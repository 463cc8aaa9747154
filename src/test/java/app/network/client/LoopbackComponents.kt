package app.network.client

import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.mockwebserver.MockWebServer

/** Sends every request of the app client to the loopback server, keeping path, query and headers. */
class LoopbackComponents(private val server: MockWebServer) : AuthInterceptorFactory {
    override fun createHeaderInterceptor(headers: Map<String, String>?) = Interceptor { chain ->
        val builder = chain.request().newBuilder()
        headers?.forEach { (name, value) -> builder.header(name, value) }
        val url = chain.request().url().newBuilder()
            .scheme("http").host(server.hostName).port(server.port).build()
        chain.proceed(builder.url(url).build())
    }
    override fun createAuthInterceptor() = Interceptor { it.proceed(it.request()) }
    override fun createRefreshInterceptor() = Interceptor { it.proceed(it.request()) }
    override fun createAuthenticator(): Authenticator = Authenticator.NONE
}
