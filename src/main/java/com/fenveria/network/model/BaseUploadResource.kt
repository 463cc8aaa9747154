package com.fenveria.network.model

/**
 * A resource as posted to the server from an outside health source; originId is its id in that
 * source.
 */
interface BaseUploadResource {
    val originId: String?
}
