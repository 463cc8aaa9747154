/*
 * Posts moves as JSON through ApiCallExecutor and parses the JSON replies with Gson. postMove
 * sends to a URL supplied by the caller. uploadWorkout finds its URL by walking links: it loads
 * the authenticated root, then the user resource from the user rel, then posts to the moves rel of
 * that user. Both methods add the header X-fenveria-Synchronous: true only when synchronousCall is
 * set. The mapper objects are stateless Rx Functions, and each builds a new Gson per call.
 */
package app.network.provider

import app.locale.ApiCallExecutor
import app.locale.findHrefOrEmpty
import com.fenveria.network.model.CustomCallNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import com.fenveria.network.model.UserNetwork
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.Observable
import io.reactivex.functions.Function

class MoveRepository(private val rootProvider: RootRepository, private val customCallProvider: ApiCallExecutor) : ServiceHub() {

    fun postMove(url: String, move: MoveToUploadNetwork, synchronousCall: Boolean): Observable<MoveNetwork> {
        // When synchronousCall is false this map is empty, so no synchronous header is sent.
        val options = if(synchronousCall) mapOf<String, String>("X-fenveria-Synchronous" to "true") else mapOf<String, String>()
        val customCall = CustomCallNetwork(url = url, body = move, verb = CustomCallNetwork.Verb.POST, headers = options)
        return customCallProvider.execute(customCall).map(MoveResponseMapper)
    }

    fun uploadWorkout(workout: MoveToUploadNetwork, synchronousCall: Boolean): Observable<MoveNetwork> {
        // The steps run in sequence, so an error at the root or user step ends the chain before
        // any POST is made.
        return rootProvider.fetchRoot(true)
            .flatMap { rootNetwork ->
                return@flatMap customCallProvider.execute(CustomCallNetwork(rootNetwork.links.findHrefOrEmpty("http://fenveria.com/rels#user"))).map(UserResponseMapper)
            }.flatMap { user ->
                val options = if(synchronousCall) mapOf<String, String>("X-fenveria-Synchronous" to "true") else mapOf<String, String>()
                return@flatMap customCallProvider.execute(CustomCallNetwork(user.links.findHrefOrEmpty("http://fenveria.com/rels#moves"), body = workout, verb = CustomCallNetwork.Verb.POST, headers = options))
            }.map(MoveResultMapper)
    }

    private object MoveResponseMapper : Function<JsonElement, MoveNetwork> {
        override fun apply(t: JsonElement): MoveNetwork {
            return Gson().fromJson(t, MoveNetwork::class.java)
        }
    }

    private object UserResponseMapper : Function<JsonElement, UserNetwork> {
        override fun apply(t: JsonElement): UserNetwork {
            return Gson().fromJson(t, UserNetwork::class.java)
        }
    }

    private object MoveResultMapper : Function<JsonElement, MoveNetwork> {
        override fun apply(t: JsonElement): MoveNetwork {
            return Gson().fromJson(t, MoveNetwork::class.java)
        }
    }
}
