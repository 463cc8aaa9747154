package com.fenveria.network.model

/**
 * One page of a collection resource; the "next" link leads to the following page.
 */
data class CollectionNetwork<T>(val data: List<T>, val links: List<LinkNetwork>)
