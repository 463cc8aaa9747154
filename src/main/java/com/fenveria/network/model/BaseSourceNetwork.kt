package com.fenveria.network.model

/**
 * A resource that an outside health source can also hold (moves, weights, body values, samples):
 * originId is its id in that source and source the source's name, so imports can tell which
 * items are already on the server.
 */
abstract class BaseSourceNetwork : BaseNetwork() {
    abstract val originId: String?
    abstract val source: String?
    abstract val links: List<LinkNetwork>?
}
