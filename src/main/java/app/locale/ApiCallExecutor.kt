/*
 * Runs an HTTP call described by a CustomCallNetwork through an API client from ServiceHub and
 * returns the JSON body as an Observable. execute picks GET or POST by verb, passes the result
 * through checkServerResponse and reports it on the EventBus. The client is chosen when the object
 * is built and replaced by setUseMainThread.
 */
package app.locale

import network.client.BaseApiClient
import app.network.error.checkServerResponse
import app.network.provider.ServiceHub
import com.fenveria.core.UtcDateTypeAdapter
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.SdkEvent
import com.fenveria.network.model.CustomCallNetwork
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.Response
import java.util.Date

class ApiCallExecutor : ServiceHub() {

    private var useMainThread: Boolean = true
    /**
     * useMainThread is declared above and is true at this point, so a new instance starts with
     * getApiService().
     */
    private var apiClient: BaseApiClient = if (useMainThread) getApiService() else getAuthService()

    private fun getRequest(network: CustomCallNetwork): Observable<Response<JsonElement>> =
        apiClient.customService.get(network.url, network.headers, network.queryParams)

    private fun createPostCall(network: CustomCallNetwork): Observable<Response<JsonElement>> {
        // A non-null body wins and is sent as a Gson tree with Dates written by
        // UtcDateTypeAdapter; form fields are sent only when body is null.
        return if (network.body != null) {
            apiClient.customService.post(
                network.url,
                network.headers,
                GsonBuilder()
                    .registerTypeAdapter(Date::class.java, UtcDateTypeAdapter())
                    .create()
                    .toJsonTree(network.body)
            )
        } else {
            apiClient.customService.postEncoded(
                network.url,
                network.headers,
                network.fields
            )
        }
    }

    @Throws(FenveriaSdkException::class)
    fun execute(call: CustomCallNetwork): Observable<JsonElement> {
        val response = when (call.verb) {
            CustomCallNetwork.Verb.GET -> getRequest(call)
            CustomCallNetwork.Verb.POST -> createPostCall(call)
            // DELETE throws from execute itself, before any request is built, rather than as an
            // error emitted by the Observable.
            CustomCallNetwork.Verb.DELETE -> throw FenveriaSdkException(
                ResourceErrorType.NOT_ALLOWED,
                IllegalArgumentException("use performDeleteCall method for DELETE calls")
            )
        }.checkServerResponse()
        EventBus.dispatch(SdkEvent(EventLevel.NETWORK, response.toString()))
        return response
    }

    fun setUseMainThread(useMainThread: Boolean) {
        this.useMainThread = useMainThread
        // The client must be reassigned here; changing the flag alone would not change which
        // service later execute calls use.
        this.apiClient = if (useMainThread) getApiService() else getAuthService()
    }
}
