/*
 * Gson model wrapping a single Required object under the JSON key required.
 */
package com.fenveria.model

import com.google.gson.annotations.SerializedName

data class Custom(
    @SerializedName("required") val required: Required
)
