/*
 * Converts a domain CustomCall into its network form, unlike the other mappers, translating the
 * verb and copying the remaining request fields unchanged.
 */
package app.mapping

import com.fenveria.model.CustomCall
import com.fenveria.network.model.CustomCallNetwork

object CustomCallMapper {
    /**
     * The when must cover every Verb, so adding one stops compilation until a branch is added
     * here.
     */
    private fun toNetworkVerb(verb: CustomCall.Verb): CustomCallNetwork.Verb =
            when(verb) {
                CustomCall.Verb.GET -> CustomCallNetwork.Verb.GET
                CustomCall.Verb.POST -> CustomCallNetwork.Verb.POST
                CustomCall.Verb.DELETE -> CustomCallNetwork.Verb.DELETE
            }

    fun toNetwork(call: CustomCall): CustomCallNetwork =
            with(call) {
                CustomCallNetwork(
                        url = url,
                        headers = headers,
                        queryParams = queryParams,
                        body = body,
                        fields = fields,
                        verb = toNetworkVerb(call.verb),
                        authHeader = authHeader)
            }
}
