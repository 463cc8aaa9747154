package com.ralnoto.tracker.legacy.rx

import com.ralnoto.tracker.legacy.utils.DataSources
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the bearer token and the negotiate header to requests while a token is held.
 */
class AuthInterceptor : Interceptor {
    /**
     * A null or empty token sends the request unchanged, so calls made before a token is set go
     * out without credentials.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = TokenHolder.token
        return if (token.isNullOrEmpty()) {
            chain.proceed(chain.request())
        } else {
            // header() replaces any existing value of the same name rather than adding a second
            // one.
            val request = chain.request().newBuilder()
                .header("Authorization", DataSources.bearerToken(token))
                .header("negotiate", "auth").build()
            chain.proceed(request)
        }
    }
}
