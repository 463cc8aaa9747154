/*
 * Carries an id through Samsung Health's custom blob as JSON. toByteArray writes it, and create
 * reads it back, returning null when no blob is stored.
 */
package com.fenveria.connections.samsunghealth.model.samsung

import com.samsung.android.sdk.healthdata.HealthDataUtil

data class SCustomData(val id: String) {
    fun toByteArray(): ByteArray {
        return HealthDataUtil.getJsonBlob(this)
    }

    companion object {
        fun create(bytes: ByteArray?): SCustomData? {
            return if (bytes != null)
                HealthDataUtil.getStructuredData(bytes, SCustomData::class.java)
            else null
        }
    }
}
