package com.fenveria.network.model

/**
 * A call to any API url, made through ApiCallExecutor.
 */
data class CustomCallNetwork(
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val queryParams: Map<String, String> = emptyMap(),
    val body: Any? = null,
    val fields: Map<String, String> = emptyMap(),
    val verb: Verb = Verb.GET,
    val authHeader: Boolean = true
) {
    enum class Verb {
        GET, POST, DELETE
    }
}
