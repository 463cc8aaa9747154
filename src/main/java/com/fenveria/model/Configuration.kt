/*
 * Gson model for a configuration payload holding three string lists, each bound to its same-named
 * JSON key.
 */
package com.fenveria.model

import com.google.gson.annotations.SerializedName

data class Configuration(
    @SerializedName("sharingCategories") val sharingCategories: List<String>,
    @SerializedName("languages") val languages: List<String>,
    @SerializedName("messageCategories") val messageCategories: List<String>
)
