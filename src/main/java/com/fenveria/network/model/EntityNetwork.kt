package com.fenveria.network.model

/**
 * A reference to another resource by kind and id, with its links.
 */
data class EntityNetwork(val links: List<LinkNetwork>, val kind: String, val id: String)
