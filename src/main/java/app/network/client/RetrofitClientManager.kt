/*
 * Builds one Retrofit instance for each distinct AdapterOptions value and caches it. Every
 * instance comes from a single shared OkHttp base client. getRetrofit takes a builder from
 * newClientBuilder and adds headers from buildHeaders, timeouts, the auth interceptors, an
 * authenticator and optional caching. initLegacyCompat connects legacy code: it supplies the
 * OkHttp cache and registers callbacks that empty the Retrofit cache or cancel in-flight calls.
 * Replacing the auth components drops every cached Retrofit and the legacy component, so later
 * calls rebuild them with the new factory.
 */
package app.network.client

import app.auth.interceptor.AuthHeaderInterceptorProvider
import app.network.services.RetrofitServices
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory
import com.ralnoto.tracker.legacy.rx.ApiHostInterceptor
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.CacheControlInterceptor
import com.ralnoto.tracker.legacy.rx.DisabledPostInterceptor
import com.ralnoto.tracker.legacy.rx.LegacyCallAdapterFactory
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

object RetrofitClientManager {

    /**
     * Set only by initLegacyCompat. While it is null, getRetrofit builds clients with no HTTP
     * cache and no cache-control interceptor.
     */
    private var cache: Cache? = null

    /**
     * Built lazily by the first newClientBuilder call. Every Retrofit client derives from it
     * through newBuilder, so they share its dispatcher, which cancelAllRequests uses.
     */
    private var okHttpClient: OkHttpClient? = null

    // Reset whenever the OkHttp components change
    private var legacyComponent: RetrofitServices? = null

    /**
     * Supplies the auth, refresh and header interceptors and the authenticator that getRetrofit
     * adds to each client.
     */
    private var okHttpComponents: AuthInterceptorFactory = AuthHeaderInterceptorProvider()
    /**
     * Keyed by options value equality. It is cleared when the auth components change or when the
     * legacy reset callback fires.
     */
    private val cacheOptions = HashMap<AdapterOptions, Retrofit>()

    private var externalInterceptors: Collection<Interceptor> = emptyList()

    /**
     * Read only when a Retrofit is first built for an options key. A later login or logout does
     * not change the stub flag of a cached instance until the cache is cleared.
     */
    private val isLoggedInProvider : () -> Boolean = { AccountTokenManager.instance.currentAccount() != null }

    /**
     * Defaults to not accepted, so the first base client gets the POST-blocking interceptor unless
     * a provider is set before that first build.
     */
    private var isTermsOfUseAcceptedProvider : () -> Boolean = { false }

    fun setTermsOfUseAcceptedProvider(isTermsOfUseAcceptedProvider: () -> Boolean) {
        this.isTermsOfUseAcceptedProvider = isTermsOfUseAcceptedProvider
    }

    fun initLegacyCompat(legacyCompat: ApiManager.CacheHolder) {
        legacyCompat.apply {
            setResetCallback { clearCacheOptions() }
            setCancelCallback { cancelAllRequests() }
            // Inside apply, the bare names cache and interceptors resolve to the holder's
            // properties, so the manager's own fields need the qualified receiver.
            this@RetrofitClientManager.cache = cache
            this@RetrofitClientManager.externalInterceptors = interceptors
        }
    }

    fun setOkHttpComponents(okHttpComponents: AuthInterceptorFactory) {
        this.okHttpComponents = okHttpComponents
        // Existing Retrofit instances still hold interceptors from the old factory, so they must
        // be discarded for the new one to take effect.
        cacheOptions.clear()
        legacyComponent = null
    }

    private fun clearCacheOptions() {
        cacheOptions.clear()
        legacyComponent = null
    }
    /**
     * Errors raised while cancelling are passed to ErrorReporter instead of propagating to the
     * callback's caller.
     */
    private fun cancelAllRequests() {
        try {
            okHttpClient?.dispatcher()?.cancelAll()
        } catch (e: Throwable) {
            ErrorReporter.logException(e)
        }
    }

    /**
     * With the defaults (synchronous=true, interactive=null, contentType=null), the map holds
     * X-fenveria-Synchronous=true and X-fenveria-Request=interactive, in that insertion order.
     */
    private fun buildHeaders(synchronous: Boolean?, interactive: Boolean?, contentType: String?): Map<String, String> {
        val hashMap = LinkedHashMap<String, String>()
        if (synchronous != null) {
            hashMap["X-fenveria-Synchronous"] = synchronous.toString()
        }
        // Null counts as interactive; only an explicit false gives non-interactive.
        if (interactive == null || interactive) {
            hashMap["X-fenveria-Request"] = "interactive"
        } else {
            hashMap["X-fenveria-Request"] = "non-interactive"
        }
        if (contentType != null) {
            hashMap["Content-Type"] = contentType
        }
        return hashMap
    }

    /**
     * Internal client builder that centralizes OkHttp configuration.
     * Only adds disabled-POST interceptor when the user hasn't accepted terms yet.
     */
    private fun newClientBuilder(): OkHttpClient.Builder {
        // The base client is built once and reused. The POST block is added at that first build
        // if terms are not yet accepted, and is dropped from derived builders once they are.
        val client = okHttpClient ?: (
            if (!isTermsOfUseAcceptedProvider())
                OkHttpClient.Builder().addInterceptor(DisabledPostInterceptor())
            else OkHttpClient.Builder()
            ).build().also { okHttpClient = it }
        // Removing the interceptor from the derived builder leaves the shared base client
        // unchanged, so the block is dropped again for each client built after terms are accepted.
        return client.newBuilder()
            .apply { if (isTermsOfUseAcceptedProvider()) interceptors().removeAll { it is DisabledPostInterceptor } }
            .addInterceptor(ApiHostInterceptor())
    }

    /**
     * Returns the Retrofit instance for [options], building and caching it on first use.
     */
    @Synchronized
    fun getRetrofit(options: AdapterOptions = AdapterOptions()): Retrofit =
        cacheOptions.getOrPut(options) {

            val addHeaderInterceptor = buildHeaders(
                synchronous = options.synchronous,
                interactive = options.interactive,
                contentType = options.contentType,
            )

            // These interceptors run after the ones from newClientBuilder, so the API host
            // interceptor comes before the auth, refresh and header interceptors.
            val clientBuilder = newClientBuilder()
                .connectTimeout(options.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(options.readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(options.writeTimeoutMs, TimeUnit.MILLISECONDS)
                .addInterceptor(okHttpComponents.createAuthInterceptor())
                .addInterceptor(okHttpComponents.createRefreshInterceptor())
                .addInterceptor(okHttpComponents.createHeaderInterceptor(addHeaderInterceptor))
                .authenticator(okHttpComponents.createAuthenticator())


            if (cache != null) {
                clientBuilder.cache(cache)
                // A value of -1 skips the cache-control network interceptor but keeps the cache
                // itself; the default of 1 passes "1" to that interceptor.
                if (options.cacheMaxAgeSeconds != -1L) {
                    clientBuilder.addNetworkInterceptor(CacheControlInterceptor(options.cacheMaxAgeSeconds.toString()))
                }
            }

            // True when no account is logged in; this flag goes to LegacyCallAdapterFactory.
            val isStub = !isLoggedInProvider()

            // The legacy adapter factory is registered before the RxJava2 one, so Retrofit tries
            // it first for each return type.
            val retrofitBuilder = Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .addCallAdapterFactory(LegacyCallAdapterFactory.create(isStub))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

            retrofitBuilder.build()
        }

    /**
     * Created lazily and reused until setOkHttpComponents or the reset callback sets it back to
     * null. Unlike getRetrofit, this method is not synchronized.
     */
    fun getLegacyComponent(): RetrofitServices = legacyComponent ?: RetrofitServices().also { legacyComponent = it }

}
