package com.ralnoto.tracker.shared.network.models

/**
 * A link of a resource: its target url and relation name.
 */
data class LinkModel(val href: String?, val rel: String?)
