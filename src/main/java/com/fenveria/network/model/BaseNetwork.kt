package com.fenveria.network.model


/**
 * A resource read from the API; resources of one type are told apart by id.
 */
abstract class BaseNetwork {
    abstract val id: String
}
