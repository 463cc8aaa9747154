package com.fenveria.model

/**
 * A reference to another resource by kind and id, with its links.
 */
data class Entity(val links: List<Link>, val kind: String, val id: String)
