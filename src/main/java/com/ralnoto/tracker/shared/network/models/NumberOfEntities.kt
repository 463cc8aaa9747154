/*
 * Wraps a nullable count read from the JSON key named by an asterisk.
 */
package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName

data class NumberOfEntities(@SerializedName("*")
    val numberOfEntities: Int?
)
