/*
 * Parses JSON with a new default Gson into BaseNetwork models. fromJsonCollection builds the
 * parameterized CollectionNetwork type from itemType so Gson knows the element class, then casts
 * the result.
 */
package app.locale

import com.fenveria.network.model.BaseNetwork
import com.fenveria.network.model.CollectionNetwork
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun fromJson(json: String, type: Class<out BaseNetwork>): BaseNetwork = Gson().fromJson<BaseNetwork>(json, type)

fun fromJsonCollection(json: String, itemType: Class<out BaseNetwork>?) =
        Gson().fromJson<CollectionNetwork<*>>(
                json,
                TypeToken.getParameterized(CollectionNetwork::class.java, itemType).type) as CollectionNetwork<BaseNetwork>
