package com.ralnoto.tracker.legacy.rx

import android.app.Application
import com.ralnoto.tracker.legacy.network.service.rest.RestToken
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.NoSuchElementException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyApiClientTest {

    private val requests = mutableListOf<String>()

    /** A RestToken service built the way ApiManager builds its services, answered by a fake server. */
    private fun service(stubMode: Boolean, code: Int, json: String): RestToken {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val body = Buffer().also { request.body()?.writeTo(it) }.readUtf8()
            requests.add("${request.method()} ${request.url().encodedPath()} $body")
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("x")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build()
        }.build()
        return Retrofit.Builder()
            .baseUrl("https://api.tracker.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .addCallAdapterFactory(LegacyCallAdapterFactory.create(stubMode))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(RestToken::class.java)
    }

    @Test
    fun postsTheTokenFormAndReadsTheTokenAnswer() {
        val api = service(false, 200, """{"access_token":"a1","refresh_token":"r1","expires_in":3600}""")

        val token = api.fetchAuthToken("oauth/token", mapOf("grant_type" to "password", "username" to "ann"))

        assertEquals("a1", token.accessToken)
        assertEquals("r1", token.refreshToken)
        assertEquals(3600, token.expiresIn)
        assertEquals("POST /oauth/token grant_type=password&username=ann", requests.single())
    }

    @Test
    fun aFailedBlockingCallThrowsWithTheHttpError() {
        val api = service(false, 503, "{}")
        try {
            api.fetchRoot(2)
            fail("expected an error")
        } catch (e: RuntimeException) {
            assertEquals(503, (e.cause as HttpException).code())
        }
        assertEquals("GET /2/ ", requests.single())
    }

    @Test
    fun loggedOutServicesAnswerWithoutTheNetwork() {
        val api = service(true, 200, """{"access_token":"a1"}""")

        assertNull(api.fetchAuthToken("oauth/token", mapOf("grant_type" to "password")).accessToken)
        api.fetchRootObservable(2).test().assertError { it is NoSuchElementException }
        assertTrue(requests.isEmpty())
    }
}
