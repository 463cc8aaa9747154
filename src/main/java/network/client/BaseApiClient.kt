/*
 * Builds a Retrofit instance on top of an OkHttp client that a subclass supplies, and offers
 * interceptors for subclasses to chain into that client. One interceptor adds authorization
 * through the abstract setAuthHeader. One refuses requests when the device has no active
 * connection. One reports each request and response to EventBus at NETWORK level and turns status
 * 500 and 429 into FenveriaSdkException. Retrofit takes its base URL from the configuration read
 * at construction and converts JSON with a Gson that uses UtcDateTypeAdapter for Date.
 */
package network.client

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.fenveria.core.UtcDateTypeAdapter
import com.fenveria.core.error.BaseErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ServerErrorType
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.network.service.CustomAPICallService
import com.fenveria.network.service.RootService
import com.fenveria.storage.AppInfoHolder
import com.fenveria.storage.model.FenveriaConfigurationEntity
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import okio.Buffer
import java.io.IOException
import java.util.Date
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import com.ralnoto.tracker.legacy.rx.ApiHostInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient(context: Context) {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of HTTP cache kept under the app's cache directory.
     */
    private var maxCacheSize = 10 * 1024 * 1024L

    protected val cache by lazy {
        Cache(context.cacheDir, maxCacheSize)
    }

    private val connectivityManager: ConnectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Read once at construction; Retrofit takes its base URL from it when first built.
     */
    protected val configuration: FenveriaConfigurationEntity = AppInfoHolder.getAppInfo()

    /**
     * Lazy so that createHttpClient runs only after subclass construction has finished; an eager
     * call from this constructor would see subclass fields such as BasicAuthClient's httpClient
     * still unset.
     */
    protected val retrofit: Retrofit by lazy {
        buildRetrofit(createHttpClient())
    }

    val rootService: RootService by lazy {
        retrofit.create(RootService::class.java)
    }

    val customService: CustomAPICallService by lazy {
        retrofit.create(CustomAPICallService::class.java)
    }

    fun clearCache() {
        cache.evictAll()
    }


    /**
     * Creates HttpClient with base configurations;
     * e.g. caches or logging.
     */
    protected abstract fun createHttpClient(): OkHttpClient


    /**
     * Pretty-prints JSON for the event log; text that fails to parse is returned unchanged, so
     * non-JSON bodies are still logged.
     */
    private fun formatJson(jsonToBeFormatted: String): String {
        val jp = JsonParser()
        val je = try {
            jp.parse(jsonToBeFormatted)
        } catch (e: JsonParseException) {
            return jsonToBeFormatted
        }
        val gson = GsonBuilder()
            .setPrettyPrinting().create()
        return gson.toJson(je)
    }

    /**
     * Logs the URL, headers and any request body, then after the call logs whether there was a
     * network response (none means the cache answered it), the status line and the response body.
     */
    fun createNetworkLogInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            EventBus.dispatch(
                FenveriaEvent(
                    EventLevel.NETWORK,
                    request.url().toString()
                )
            )
            EventBus.dispatch(
                FenveriaEvent(EventLevel.NETWORK, "Headers:\n${headersToString(request.headers())}")
            )
            // Only requests that carry a body get a body entry; bodiless requests such as GET skip
            // it.
            if (request.body() != null) {
                EventBus.dispatch(
                    FenveriaEvent(
                        EventLevel.NETWORK,
                        "Body:\n${readRequestBody(request)}"
                    )
                )
            }
            // Error statuses are checked before the body is read, so a 500 or 429 throws without
            // logging a body.
            val response = chain.proceed(request)
            throwOnServerError(response)
            EventBus.dispatch(
                FenveriaEvent(
                    EventLevel.NETWORK,
                    if (response.networkResponse() == null) "Cached Response" else "Not Cached Response"
                )
            )
            EventBus.dispatch(
                FenveriaEvent(
                    EventLevel.NETWORK,
                    response.toString()
                )
            )
            val mediaType = response.body()?.contentType()
            // string() consumes the body stream, and a missing body becomes an empty string, which
            // is not logged and is returned as an empty body.
            val content = response.body()?.string() ?: ""
            if (content.isNotEmpty()) {
                EventBus.dispatch(
                    FenveriaEvent(
                        EventLevel.NETWORK,
                        formatJson(content)
                    )
                )
            }
            // Rebuilt so later readers still receive the text just consumed, with its original
            // media type; otherwise the body would already be drained.
            response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build()
        }
    }

    /**
     * The level comes from loggingLevel, which returns NONE, so this interceptor writes nothing.
     */
    fun createHttpLoggingInterceptor(): Interceptor {
        return HttpLoggingInterceptor().apply {
            setLevel(loggingLevel())
        }
    }

    /**
     * Rebuilds the request with its own method and body, lets the subclass add the Authorization
     * header, then continues the chain.
     */
    fun createAuthInterceptor(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val requestBuilder = request.newBuilder().method(request.method(), request.body())
                val newRequest = setAuthHeader(requestBuilder)
                return chain.proceed(newRequest.build())
            }
        }
    }

    /**
     * Throws before proceeding, so no later interceptor, cache lookup or network call runs while
     * offline.
     */
    fun createConnectivityInterceptor(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                if (!isConnected()) {
                    EventBus.dispatch(
                        FenveriaEvent(
                            EventLevel.ERROR,
                            "No internet connection available"
                        )
                    )
                    throw FenveriaSdkException(BaseErrorType.NO_INTERNET_CONNECTION)
                }
                var requestBuilder = chain.request().newBuilder()
                return chain.proceed(requestBuilder.build())
            }
        }
    }

    /**
     * Called once per request by the auth interceptor; the builder it returns is the one sent.
     */
    abstract fun setAuthHeader(requestBuilder: Request.Builder): Request.Builder

    /**
     * Writes the body into an okio Buffer, decodes it as UTF-8 and puts each & on a new line, so a
     * form body a=1&b=2 logs as a=1 and b=2 on separate lines. An IOException leaves the
     * placeholder message.
     */
    private fun readRequestBody(request: Request): String {
        var bodyString = "Error while parsing request"
        try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body()?.writeTo(buffer)
            bodyString = buffer.readUtf8()
            bodyString = bodyString.replace("&", "\n")
        } catch (e: IOException) {
        }

        return bodyString
    }

    /**
     * ApiHostInterceptor is appended through newBuilder, so it runs after the subclass's
     * interceptors, and the client passed in is left as it was.
     */
    private fun buildRetrofit(client: OkHttpClient): Retrofit {
        val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, UtcDateTypeAdapter())
            .create()

        return Retrofit.Builder().baseUrl(configuration.getFullUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client.newBuilder().addInterceptor(ApiHostInterceptor()).build())
            .build()
    }

    /**
     * Only status 500 and status 429 become exceptions; any other unsuccessful response is
     * returned as is.
     */
    private fun throwOnServerError(response: Response) {
        if (!response.isSuccessful) {
            if (response.code() == 500) {
                // Closed here because the caller never receives this response, and an open body
                // would hold its connection.
                response.close()
                throw FenveriaSdkException(ServerErrorType.INTERNAL_SERVER_ERROR)
            } else if (response.code() == 429) {
                response.close()
                throw FenveriaSdkException(ServerErrorType.TOO_MANY_REQUESTS)
            }
        }
    }

    /**
     * toMultimap groups repeated headers under one name, and their values are joined with spaces.
     */
    private fun headersToString(headers: Headers): String {
        return headers.toMultimap().map { (key, value) ->
            // Authorization values are credentials and stay out of the event log
            val shown = if (key.equals("Authorization", ignoreCase = true)) "***" else value.joinToString(" ")
            "$key -> $shown"
        }.joinToString("\n")
    }

    private fun loggingLevel(): HttpLoggingInterceptor.Level {
        return HttpLoggingInterceptor.Level.NONE
    }

    /**
     * A null activeNetworkInfo, meaning there is no default network, counts as disconnected.
     */
    private fun isConnected(): Boolean {
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetwork?.isConnected == true
    }

    companion object
}
