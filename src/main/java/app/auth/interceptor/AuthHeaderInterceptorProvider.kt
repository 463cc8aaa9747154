package app.auth.interceptor

import app.network.provider.HeaderInterceptorProvider
import app.network.provider.SessionRepository
import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory
import okhttp3.Authenticator
import okhttp3.Interceptor

/**
 * Gives the app's Retrofit clients the SDK session's interceptors: the bearer header, the proactive
 * token refresh, the app headers and the authenticator that refreshes on a 401.
 */
class AuthHeaderInterceptorProvider : AuthInterceptorFactory {

    private val sessionRepository by lazy { SessionRepository() }

    private val headerProvider by lazy { HeaderInterceptorProvider() }

    override fun createHeaderInterceptor(headers: Map<String, String>?): Interceptor =
        headerProvider.createHeaderInterceptor(headers ?: emptyMap())

    override fun createAuthInterceptor(): Interceptor = sessionRepository.getInterceptor()

    override fun createRefreshInterceptor(): Interceptor = sessionRepository.getNetworkInterceptor()

    override fun createAuthenticator(): Authenticator = sessionRepository.getAuthenticator()
}
