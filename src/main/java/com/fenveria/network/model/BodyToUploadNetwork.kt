package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The body profile as sent to the API; height in metres.
 */
data class BodyToUploadNetwork(
    @SerializedName("time") val startDate: Date,
    @SerializedName("dateOfBirth") val dob: String,
    val sex: String?,
    val height: Float,
    override val originId: String? = null,
    val source: String? = null,
    val sharing: SharingNetwork? = null
) : BaseUploadResource
