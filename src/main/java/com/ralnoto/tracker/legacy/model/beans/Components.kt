/*
 * Mutable nullable float components; Gson maps JSON key feelings to feeling.
 */
package com.ralnoto.tracker.legacy.model.beans

import com.google.gson.annotations.SerializedName

data class Components(
    var body: Float? = null,
    @SerializedName("feelings") var feeling: Float? = null,
    var lifestyle: Float? = null
)
