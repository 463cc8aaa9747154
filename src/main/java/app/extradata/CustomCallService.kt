/*
 * Runs caller-described HTTP calls through an ApiCallExecutor taken from the SDK's DI container
 * and returns the raw JSON response as an Observable. Both public entry points go through
 * executeCall. call first converts the model CustomCall to its network form with CustomCallMapper,
 * while callNetwork passes an already-built network object straight through.
 */
package app.extradata

import com.fenveria.common.util.mapObservableError
import com.fenveria.core.di.SdkContext
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.model.CustomCall
import com.fenveria.network.model.CustomCallNetwork
import com.google.gson.JsonElement
import io.reactivex.Observable
import app.locale.ApiCallExecutor
import app.mapping.CustomCallMapper

object CustomCallService {
    @Throws(FenveriaSdkException::class)
    private fun executeCall(customCall: CustomCallNetwork): Observable<JsonElement> {
        val executor: ApiCallExecutor = SdkContext.getContext().get(ApiCallExecutor::class, null, null)
        executor.setUseMainThread(customCall.authHeader)
        // mapObservableError is applied to the executor's stream here, so callNetwork's result
        // gets it as well as call's.
        return executor.execute(customCall).mapObservableError()
    }

    @Throws(FenveriaSdkException::class)
    fun call(customCall: CustomCall): Observable<JsonElement> {
        return executeCall(CustomCallMapper.toNetwork(customCall))
            .mapObservableError()
    }

    @Throws(FenveriaSdkException::class)
    fun callNetwork(customCallNetwork: CustomCallNetwork): Observable<JsonElement> {
        return executeCall(customCallNetwork)
    }
}
