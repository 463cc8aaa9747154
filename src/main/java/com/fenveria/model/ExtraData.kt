package com.fenveria.model

/**
 * A related resource to load with an identifiable: the link rel that leads to it, whether it is a
 * collection, its type, and what to load with it in turn.
 */
data class ExtraData(
    val key: String,
    val type: Class<out Identifiable>,
    val isCollection: Boolean = false,
    val associatedData: List<ExtraData> = emptyList()
)
