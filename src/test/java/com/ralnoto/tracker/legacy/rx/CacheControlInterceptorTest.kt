/*
 * Checks the Cache-Control header that a client using CacheControlInterceptor("3600") hands back,
 * given what a fake server sends and what the request asks for. Each call builds a fresh client
 * whose inner interceptor answers every request with 200 and an optional header, so no network is
 * used.
 */
package com.ralnoto.tracker.legacy.rx

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheControlInterceptorTest {

    /** Runs one request through the interceptor against a server answering with the given header. */
    private fun cacheControlFor(serverValue: String?, requestValue: String? = null): String? {
        // The interceptor under test is added first, so it wraps the inner lambda and treats the
        // lambda's reply as the server's response.
        val client = OkHttpClient.Builder()
            .addInterceptor(CacheControlInterceptor("3600"))
            .addInterceptor { chain ->
                val builder = Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(null, "{}"))
                // A null value leaves the header out entirely.
                if (serverValue != null) builder.header("Cache-Control", serverValue)
                builder.build()
            }
            .build()
        val request = Request.Builder().url("https://api.tracker.example/users/1")
        if (requestValue != null) request.header("Cache-Control", requestValue)
        return client.newCall(request.build()).execute().header("Cache-Control")
    }

    @Test
    fun replacesTheServersCacheTimeWithItsOwn() {
        assertEquals("max-age=3600", cacheControlFor("max-age=5"))
        // Unlike a bare no-store, a value that combines no-store with private is still replaced by
        // max-age=3600.
        assertEquals("max-age=3600", cacheControlFor("no-store, private"))
    }

    @Test
    fun storesNothingWhenServerOrRequestSaySo() {
        assertEquals("no-store", cacheControlFor(null))
        assertEquals("no-store", cacheControlFor("no-store"))
        // A no-store request wins even when the server allows caching for 5 s.
        assertEquals("no-store", cacheControlFor("max-age=5", requestValue = "no-store"))
    }
}
