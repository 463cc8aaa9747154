package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A sample sent to the samples resource: action "upsert" creates or replaces the sample with the
 * same originId from the same source.
 */
abstract class SampleNetwork(
    val action: String,
    val type: String,
    override val originId: String?,
    val source: String?,
    @SerializedName("time") val startDate: Date,
    @SerializedName("endTime") val endDate: Date?
) : BaseUploadResource
