/*
 * Sends bearer-token requests through an OkHttp client and keeps the session token current. Each
 * request passes through a header interceptor, which sets User-Agent, Accept-Language and the
 * request type. It also passes through a token interceptor, which refreshes the token before
 * sending once its refresh time has passed, or fails when auto-refresh is off and the token has
 * expired. When a request is rejected, the authenticator refreshes at most once per request and
 * retries it; a second rejection throws. A refresh goes through the separate BasicAuthClient,
 * stores the new tokens in SessionStorage and then notifies sessionListener. The locked blocks and
 * @Synchronized methods all lock this instance, so the lock is reentrant and refreshes never run
 * in parallel.
 */
package network.client

import android.content.Context
import android.os.Build
import app.locale.LocaleManager
import app.locale.findHrefByRel
import app.network.error.ErrorMapper
import com.fenveria.core.di.SdkContext
import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.FenveriaSdkUnauthorizedRequestException
import com.fenveria.core.error.FenveriaSdkUnauthorizedTokenException
import com.fenveria.core.error.ServerErrorType
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.network.model.TokenNetwork
import com.fenveria.network.service.HealthDataService
import com.fenveria.network.service.SampleService
import com.fenveria.storage.SessionStorage
import com.fenveria.storage.model.FenveriaSessionEntity
import com.fenveria.storage.model.FenveriaSessionEntity.TokenEntity
import com.facebook.stetho.okhttp3.StethoInterceptor
import java.io.IOException
import okhttp3.Authenticator
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.http.HttpMethod
import retrofit2.HttpException

class AuthorizedClient(context: Context) : BaseApiClient(context) {

    /**
     * Created from the base class's retrofit on first access, so it uses the client returned by
     * createHttpClient.
     */
    val healthDataService: HealthDataService by lazy { retrofit.create(HealthDataService::class.java) }

    val sampleService: SampleService by lazy { retrofit.create(SampleService::class.java) }

    /**
     * Called after each successful refresh with the session just saved; the default does nothing.
     */
    var sessionListener: (FenveriaSessionEntity) -> Unit = {}

    /**
     * Called from handleUnauthorized each time a rejection cannot be recovered by refreshing.
     */
    var logoutCallback: () -> Unit = {}

    /**
     * Marks a request that already carries a refreshed token, so the authenticator does not
     * refresh for it a second time.
     */
    data class AuthorizedRequestTags(var tokenRefreshed: Boolean)

    /**
     * Refresh calls use this separate client rather than this one, so they do not re-enter this
     * client's token interceptor and authenticator.
     */
    private val unauthorizedClient: BasicAuthClient by lazy { SdkContext.getContext().get<BasicAuthClient>() }

    /**
     * With example values, the result has the form "app/1.2 sdk/3.0 (Android 13; maker/model)".
     */
    private fun buildUserAgent(): String =
        configuration.appId + "/" + configuration.appVersion +
            " " + configuration.sdkId + "/" + configuration.sdkVersion +
            " (Android " + Build.VERSION.RELEASE +
            "; " + Build.MANUFACTURER +
            "/" + Build.MODEL + ")"

    /**
     * Every path that reads the access or refresh token goes through here, so any authorized
     * request made while logged out fails with TOKEN_NOT_FOUND.
     */
    @Synchronized
    private fun requireToken(): TokenEntity {
        // without a token we aren't logged in
        return SessionStorage.session.token
            ?: throw FenveriaSdkException(
                AuthErrorType.TOKEN_NOT_FOUND,
                IllegalStateException("Can not use Authorized calls if not logged in")
            )
    }

    /**
     * A request without the tag counts as not refreshed.
     */
    private fun hasRefreshedTag(response: Response) =
        response.request().tag(AuthorizedRequestTags::class.java)?.tokenRefreshed == true

    private fun markAsRefreshed(builder: Request.Builder) =
        builder.tag(AuthorizedRequestTags::class.java, AuthorizedRequestTags(true))

    /**
     * A refresh response with one of these codes means the refresh token itself was rejected; such
     * codes lead to logout rather than a generic server error.
     */
    private fun isAuthErrorCode(statusCode: Int) = statusCode == ServerErrorType.MALFORMED_REQUEST.code ||
        statusCode == AuthErrorType.UNAUTHORIZED.code || statusCode == AuthErrorType.ACCOUNT_TEMPORARILY_LOCKED.code

    /**
     * Returns the same instance on every call, so handleUnauthorized cancels the calls of the
     * dispatcher that is actually in use.
     */
    override fun createHttpClient(): OkHttpClient = httpClient

    /**
     * Application interceptors run in the order they are added, and the token interceptor is added
     * last. When it refreshes, it overwrites any Authorization header set by the earlier ones.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(createHeaderInterceptor())
        .addInterceptor(createAuthInterceptor())
        .addInterceptor(createHttpLoggingInterceptor())
        .addInterceptor(createNetworkLogInterceptor())
        .addInterceptor(createConnectivityInterceptor())
        .addNetworkInterceptor(StethoInterceptor())
        .dispatcher(Dispatcher())
        .addInterceptor(createTokenInterceptor())
        .authenticator(createAuthenticator())
        .cache(cache)
        .build()

    internal fun createAuthenticator(): Authenticator {
        return object : Authenticator {

            /**
             * Returns the request to retry, or throws to end the call.
             */
            override fun authenticate(route: Route?, response: Response): Request? {
                synchronized(this@AuthorizedClient) {
                    // Trace: the first rejection has no tag, so the token is refreshed and the
                    // retry is tagged. If that retry is rejected, the tag is present and execution
                    // falls through to the throw below.
                    if (SessionStorage.session.autoRefreshToken && !hasRefreshedTag(response)) {
                        // only refresh when the failed request carried the current access token,
                        // otherwise retry with the current one
                        val previousToken = response.request().header("Authorization")?.removePrefix("Bearer ")
                        val currentToken = requireToken().accessToken
                        return response.request().newBuilder().let {
                            if (previousToken == currentToken) {
                                // same auth header that caused the failure
                                refreshSession() // refresh. (mutates current session's tokens)
                                // Only a request retried after an actual refresh is tagged, so a
                                // retry using a token refreshed elsewhere can still trigger one
                                // refresh of its own.
                                markAsRefreshed(it)
                            } else {
                                // old auth header, already refreshed
                                it
                            }
                        }.let { setAuthHeader(it) }.build()
                    }
                    if (SessionStorage.session.autoRefreshToken) {
                        // already refreshed but got an unauthorized again
                        throw FenveriaSdkException(
                            AuthErrorType.UNAUTHORIZED,
                            FenveriaSdkUnauthorizedRequestException()
                        )
                    }
                    // refreshing is disabled
                    throw handleUnauthorized()
                }
            }
        }
    }

    internal fun createTokenInterceptor(): Interceptor {
        return object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                var request: Request = chain.request()
                synchronized(this@AuthorizedClient) {
                    // Refreshes ahead of expiry when refreshTime has passed. The request is tagged
                    // so that a rejection of it ends in an error instead of another refresh.
                    if (SessionStorage.session.autoRefreshToken && requireToken().refreshTime < System.currentTimeMillis()) {
                        refreshSession() // refresh (mutates current session's tokens)
                        val updatedRequestBuilder = markAsRefreshed(request.newBuilder())
                        request = setAuthHeader(updatedRequestBuilder).build()
                    } else if (!SessionStorage.session.autoRefreshToken && requireToken().expireTime < System.currentTimeMillis()) {
                        EventBus.dispatch(FenveriaEvent(EventLevel.ERROR, "TokenNetwork expired"))
                        throw FenveriaSdkException(AuthErrorType.TOKEN_EXPIRED)
                    }
                }
                return chain.proceed(request)
            }
        }
    }

    /**
     * Entries in extraHeaders override headers of the same name on the original request.
     */
    internal fun createHeaderInterceptor(extraHeaders: Map<String, String> = emptyMap()): Interceptor {
        return object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                val method = original.method()

                // Rebuilds the request with its original method and body so that only headers
                // change.
                val requestBuilder = original.newBuilder()
                    .method(method, original.body())

                // the User-agent header should be set as in the Configuration
                requestBuilder.header("User-Agent", buildUserAgent())

                // only set Accept-Language header if not set already
                val acceptLanguageHeader = original.header("Accept-Language")
                // A missing header is filled from LocaleManager, while an explicitly empty value
                // removes the header, letting a caller send none.
                if (acceptLanguageHeader == null) {
                    EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "Accept-language: ${LocaleManager.getAcceptLanguageHeader()}"))
                    requestBuilder.header("Accept-Language", LocaleManager.getAcceptLanguageHeader())
                } else if (acceptLanguageHeader.isEmpty()) {
                    requestBuilder.removeHeader("Accept-Language")
                }

                // caller-supplied extra headers
                extraHeaders.forEach { (key, value) -> requestBuilder.header(key, value) }

                // if X-fenveria-Request is not specified, use non-interactive as a default
                val requestType = extraHeaders["X-fenveria-Request"] ?: original.header("X-fenveria-Request")
                if (requestType.isNullOrEmpty()) {
                    requestBuilder.header("X-fenveria-Request", "non-interactive")
                }

                // drop the Synchronous header for methods that don't permit a request body
                if (!HttpMethod.permitsRequestBody(method)) {
                    requestBuilder.removeHeader("X-fenveria-Synchronous")
                }

                return chain.proceed(requestBuilder.build())
            }
        }
    }

    // region helpers

    @Synchronized
    internal fun handleUnauthorized(): FenveriaSdkException {
        // Cancels every queued and running call on this client, not only the one that failed.
        createHttpClient().dispatcher().cancelAll()
        // we should cancel all authorized requests, not need for unauthorized ones
        EventBus.dispatch(FenveriaEvent(EventLevel.ERROR, "cancelling all authorized requests"))

        // for each unauthorized request we trigger log out
        logoutCallback()

        return FenveriaSdkException(AuthErrorType.UNAUTHORIZED, FenveriaSdkUnauthorizedTokenException())
    }

    @Synchronized
    @Throws(FenveriaSdkException::class, IOException::class)
    internal fun refreshSession() {
        // A missing or empty refresh token fails before any network call.
        val refreshToken = requireToken().refreshToken?.takeIf { it.isNotEmpty() }
            ?: throw FenveriaSdkException(
                AuthErrorType.TOKEN_NOT_FOUND,
                IllegalStateException("Refresh token not found")
            )

        // Blocks the current thread, which holds this instance's lock, so other threads that need
        // a token wait until the refresh ends.
        val rootLinkResponse = unauthorizedClient.rootService.getRoot(configuration.getFullUrl()).blockingFirst()

        val rootLink = rootLinkResponse
            .takeIf { it.isSuccessful }
            ?.body() ?: throw ErrorMapper.toServerError(HttpException(rootLinkResponse))

        // The token endpoint is not fixed; it is looked up among the root response's links by the
        // rel "oauth2-token".
        val tokenResponse = unauthorizedClient.authService.refreshToken(
            rootLink.links.findHrefByRel("oauth2-token"),
            refreshToken
        ).blockingFirst()

        // Checked before isSuccessful, so these codes cancel calls and log out instead of being
        // mapped to a server error.
        if (isAuthErrorCode(tokenResponse.code())) {
            throw handleUnauthorized()
        }

        val token = tokenResponse
            .takeIf { it.isSuccessful }
            ?.body() ?: throw ErrorMapper.toServerError(HttpException(tokenResponse))

        // The listener receives the session only after SessionStorage has saved it, and the cache
        // is cleared afterwards.
        sessionListener(storeSession(token))
        clearCache()
    }

    @Synchronized
    internal fun storeSession(tokenNetwork: TokenNetwork): FenveriaSessionEntity {
        // For example, expiresInSeconds 3600 gives expireTime of now plus 3,600,000 ms.
        // refreshTime comes from SessionStorage for the same duration.
        val expireTime = System.currentTimeMillis() + (1000 * tokenNetwork.expiresInSeconds)
        val refreshTime = SessionStorage.calculateRefreshTime(1000 * tokenNetwork.expiresInSeconds)

        val token = TokenEntity(
            accessToken = tokenNetwork.accessToken,
            // keep the current refresh token when none is returned
            refreshToken = tokenNetwork.refreshToken ?: requireToken().refreshToken,
            expireTime = expireTime,
            refreshTime = refreshTime
        )

        // The autoRefreshToken setting carries over unchanged from the current session.
        val session = FenveriaSessionEntity(
            token = token,
            autoRefreshToken = SessionStorage.session.autoRefreshToken
        )
        SessionStorage.saveSession(session)

        return session
    }
    // endregion

    @Synchronized
    override fun setAuthHeader(requestBuilder: Request.Builder): Request.Builder {
        // header replaces any existing Authorization value, so a retried request carries only the
        // current token.
        return requestBuilder.header("Authorization", "Bearer ${requireToken().accessToken}")
    }

    companion object
}
