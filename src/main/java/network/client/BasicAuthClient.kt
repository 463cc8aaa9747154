/*
 * Supplies the OkHttp client for BaseApiClient, sending clientId and clientSecret as HTTP Basic
 * authorization, and adds AuthService to the inherited services.
 */
package network.client

import android.content.Context
import android.util.Base64
import com.fenveria.network.service.AuthService
import com.facebook.stetho.okhttp3.StethoInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request

open class BasicAuthClient(context: Context) : BaseApiClient(context) {

    /**
     * Application interceptors run in the order added: auth header, HTTP logging, event logging
     * (which sees and masks the new Authorization value), then the connectivity check. The cache
     * and the network interceptor come after them.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(createAuthInterceptor())
        .addInterceptor(createHttpLoggingInterceptor())
        .addNetworkInterceptor(StethoInterceptor())
        .addInterceptor(createNetworkLogInterceptor())
        .addInterceptor(createConnectivityInterceptor())
        .cache(cache)
        .build()

    val authService: AuthService by lazy {
        retrofit.create(AuthService::class.java)
    }

    override fun createHttpClient(): OkHttpClient = httpClient

    override fun setAuthHeader(requestBuilder: Request.Builder): Request.Builder {
        // For clientId id and clientSecret secret, id:secret encodes to Basic aWQ6c2VjcmV0;
        // NO_WRAP keeps line breaks out of the header value.
        val basic = "${configuration.clientId}:${configuration.clientSecret}".toByteArray()
        val authKey = "Basic ${Base64.encode(basic, Base64.NO_WRAP).toString(Charsets.UTF_8)}"
        return requestBuilder.addHeader("Authorization", authKey)
    }
}
