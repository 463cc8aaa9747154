/*
 * Name parts read from the JSON keys display, first and last, plus tenantName; each part defaults
 * to null.
 */
package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName

data class NameModel(
    @SerializedName("display") val displayName: String? = null,
    @SerializedName("first") val firstName: String? = null,
    @SerializedName("last") val lastName: String? = null,
    val tenantName: String? = null
)
