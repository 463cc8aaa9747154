package com.fenveria.network.model

/**
 * A link of a resource: its relation name and target url.
 */
data class LinkNetwork(val rel: String, val href: String)
