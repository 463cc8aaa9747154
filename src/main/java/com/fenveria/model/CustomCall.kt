/*
 * Describes an HTTP request that can only be created through its Builder: URL, headers, query
 * parameters, verb, an optional auth-header flag, and either a body object or form fields. The
 * Builder collects values with chainable setters that return the Builder itself. build() then
 * checks that the values fit together and passes them to the private constructor. Each setter
 * replaces the whole previous value, so setting headers twice keeps only the second map.
 */
package com.fenveria.model

import com.fenveria.core.UtcDateTypeAdapter
import com.google.gson.GsonBuilder
import java.util.Date
import java.util.HashMap

class CustomCall private constructor(val url: String,
                                     val headers: Map<String, String>,
                                     val queryParams: Map<String, String>,
                                     val body: Any?,
                                     val fields: Map<String, String>,
                                     val verb: Verb, val authHeader: Boolean = false) {
    enum class Verb {
        GET, POST, DELETE
    }

    /**
     * Defaults describe an unauthenticated GET with empty maps, so a caller must at least set url.
     */
    data class Builder(private var url: String = "",
                       private var headers: Map<String, String> = HashMap(),
                       private var queryParams: Map<String, String> = HashMap(),
                       private var body: Any? = null,
                       private var fields: Map<String, String> = HashMap(),
                       private var verb: Verb = Verb.GET,
                       private var authHeader: Boolean = false) {
        private val gson = GsonBuilder().registerTypeAdapter(Date::class.java, UtcDateTypeAdapter()).create()

        fun url(url: String) = apply {
            this.url = url
        }


        fun headers(headers: Map<String, String>) = apply {
            this.headers = headers
        }


        fun queryParams(queryParams: Map<String, String>) = apply {
            this.queryParams = queryParams
        }

        fun body(body: Any) = apply {
            this.body = body
        }

        fun fields(fields: Map<String, String>) = apply {
            this.fields = fields
        }

        fun verb(verb: Verb) = apply {
            this.verb = verb
        }

        fun authHeader(authHeader: Boolean) = apply {
            this.authHeader = authHeader
        }

        /**
         * Checks run in order, so a call breaking several rules reports the first one. For
         * example, a GET with a body passes the first three checks and fails the GET check, while
         * a POST with fields and query parameters fails only the last.
         */
        @Throws(IllegalArgumentException::class)
        fun build(): CustomCall {
            if (fields.isNotEmpty() && body != null) {
                throw IllegalArgumentException("body and fields can not be used in the same call")
            }
            if (url.isEmpty()) {
                throw IllegalArgumentException("url is mandatory")
            }
            // DELETE has no check of its own below, so it may carry a body or fields, query
            // parameters, or none of these.
            if (fields.isEmpty() && body == null && verb == Verb.POST) {
                throw IllegalArgumentException("POST call should have fields or body")
            }
            if (verb == Verb.GET && (fields.isNotEmpty() || body != null)) {
                throw IllegalArgumentException("GET call should not have fields or body")
            }
            if (verb == Verb.POST && queryParams.isNotEmpty()) {
                throw IllegalArgumentException("POST call should not have query parameters")
            }


            return CustomCall(url, headers, queryParams, body, fields, verb, authHeader)
        }
    }
}
