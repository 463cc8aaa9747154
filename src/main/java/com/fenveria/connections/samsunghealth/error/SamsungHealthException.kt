package com.fenveria.connections.samsunghealth.error

import android.app.Activity
import com.fenveria.core.error.FenveriaSdkException

/**
 * Samsung-specific exception that wraps [SamsungHealthErrorType]
 * and optionally holds a reference to the SDK's resolution object.
 */
class SamsungHealthException(
        errorType: SamsungHealthErrorType,
        cause: Throwable? = null,
        private val result: com.samsung.android.sdk.healthdata.HealthConnectionErrorResult? = null
) : FenveriaSdkException(errorType, cause) {

    /**
     * Returns false when no result object was passed to the constructor.
     */
    fun hasResolution() = result?.hasResolution() ?: false

    fun resolve(activity: Activity) {
        // Does nothing when no result object was passed to the constructor.
        result?.resolve(activity)
    }
}
