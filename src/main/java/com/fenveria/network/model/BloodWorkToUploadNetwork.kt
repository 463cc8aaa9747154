package com.fenveria.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A blood test result as sent to the API, with only the measured values set; id is the origin id
 * in the outside source.
 */
data class BloodWorkToUploadNetwork(
    val time: Date,
    @SerializedName("originId") val id: String? = null,
    val hdl: Float? = null,
    val ldl: Float? = null,
    val tgl: Float? = null,
    val a1c: Float? = null,
    val alb: Float? = null,
    val fbg: Float? = null,
    val cbg: Float? = null,
    val source: String? = null
) : BaseUploadResource {
    override val originId: String?
        get() = id
}
