package app.auth.interceptor

import app.network.provider.HeaderInterceptorProvider
import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory
import com.ralnoto.tracker.legacy.rx.AuthInterceptor
import com.ralnoto.tracker.legacy.rx.TokenAuthenticator
import com.ralnoto.tracker.legacy.rx.TokenRenewInterceptor
import okhttp3.Authenticator
import okhttp3.Interceptor

/**
 * Gives the app's Retrofit clients the signed-in account's token handling: the bearer header, the
 * proactive token renewal and the authenticator that fetches a new token on a 401; the app headers
 * come from the SDK's header interceptor.
 */
class AuthHeaderInterceptorProvider : AuthInterceptorFactory {

    private val headerProvider by lazy { HeaderInterceptorProvider() }

    override fun createHeaderInterceptor(headers: Map<String, String>?): Interceptor =
        headerProvider.createHeaderInterceptor(headers ?: emptyMap())

    override fun createAuthInterceptor(): Interceptor = AuthInterceptor()

    override fun createRefreshInterceptor(): Interceptor = TokenRenewInterceptor()

    override fun createAuthenticator(): Authenticator = TokenAuthenticator()
}
