/*
 * Uploads samples in batches of at most 200 to the user's samples endpoint. The URL comes from a
 * chain of lookups: the authenticated root, then the user resource from its user rel, then the
 * samples rel of that user. Each batch is then posted through the authorized client's sample
 * service.
 */
package app.network.provider

import app.network.error.checkServerResponse
import app.locale.ApiCallExecutor
import app.locale.findHrefByRel
import app.locale.findHrefOrEmpty
import com.fenveria.network.model.CustomCallNetwork
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.UserNetwork
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.Observable
import io.reactivex.functions.Function

class SampleRepository(private val rootProvider: RootRepository, private val customCallProvider: ApiCallExecutor) : ServiceHub() {

    companion object {
        private const val MAXIMUM_SAMPLES_COUNT_IN_BATCH = 200
    }

    fun uploadSamples(samples: List<SampleNetwork>): Observable<List<String>> {

        return rootProvider.fetchRoot(true)
            .flatMap {
                customCallProvider.execute(CustomCallNetwork(it.links.findHrefOrEmpty("http://fenveria.com/rels#user"))).map(UserResponseMapper)
            }.map(SamplesLinkMapper)
            .flatMap {
                // For example, 450 samples give batches of 200, 200 and 50, each posted
                // separately. flatMap may run these posts at once and emits each batch's
                // List<String> as that post finishes, not in batch order. An empty list makes no
                // post, but the root and user are still fetched.
                return@flatMap Observable.fromIterable(samples).buffer(MAXIMUM_SAMPLES_COUNT_IN_BATCH).flatMap { samples ->
                    getApiService().sampleService.postSample(it, samples).checkServerResponse()
                }
            }
    }

    private object UserResponseMapper : Function<JsonElement, UserNetwork> {
        override fun apply(t: JsonElement): UserNetwork {
            return Gson().fromJson(t, UserNetwork::class.java)
        }
    }

    private object SamplesLinkMapper : Function<UserNetwork, String> {
        override fun apply(t: UserNetwork): String {
            return t.links.findHrefByRel("http://fenveria.com/rels#samples")
        }
    }
}
