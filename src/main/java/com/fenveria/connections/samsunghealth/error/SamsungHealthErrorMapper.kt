/*
 * Turns Samsung Health SDK outcomes into SamsungHealthException, each carrying a
 * SamsungHealthErrorType. Connection results and database results are read by their codes, and any
 * other throwable is wrapped. Unknown codes and null input fall back to a generic type, so callers
 * always receive an exception rather than null.
 */
package com.fenveria.connections.samsunghealth.error

import com.samsung.android.sdk.healthdata.HealthResultHolder
import java.io.IOException

/**
 * Map any [Throwable]/result coming from the Samsung SDK into a
 * strongly-typed [SamsungHealthException].
 */
object SamsungHealthErrorMapper {

    /** Convert a connection error result into an exception. */
    fun fromResult(result: com.samsung.android.sdk.healthdata.HealthConnectionErrorResult?): SamsungHealthException {
        // A null result makes the subject null, which matches no code and yields CONNECTION_ERROR;
        // when takes the first branch that matches.
        val errorType = when (result?.getErrorCode()) {
            2 -> SamsungHealthErrorType.NOT_INSTALLED
            4 -> SamsungHealthErrorType.OLD_VERSION
            6 -> SamsungHealthErrorType.DISABLED
            9 -> SamsungHealthErrorType.USER_AGREEMENT_NEEDED
            3 -> SamsungHealthErrorType.OLD_VERSION_SDK
            4 -> SamsungHealthErrorType.OLD_VERSION_PLATFORM
            8 -> SamsungHealthErrorType.PLATFORM_SIGNATURE_FAILURE
            5 -> SamsungHealthErrorType.TIMEOUT
            7 -> SamsungHealthErrorType.USER_PASSWORD_NEEDED
            else -> SamsungHealthErrorType.CONNECTION_ERROR
        }

        // The result is kept so the exception's hasResolution and resolve can delegate to it.
        return SamsungHealthException(errorType, result = result)
    }

    /** Wrap an existing [Throwable] into [SamsungHealthException] if it isn't one already. */
    fun wrap(error: Throwable): SamsungHealthException =
            error as? SamsungHealthException
                    ?: SamsungHealthException(
                            SamsungHealthErrorType.UNKNOWN,
                            cause = error
                    )

    /** Convert a database [HealthResultHolder.BaseResult] into an exception. */
    fun fromBaseResult(result: HealthResultHolder.BaseResult?): SamsungHealthException {
        // A null result or any status not listed maps to DB_UNKNOWN_ERROR.
        val errorType = when (result?.getStatus()) {
            8 -> SamsungHealthErrorType.DB_INVALID_DATA
            16 -> SamsungHealthErrorType.DB_OUT_OF_SPACE
            else -> SamsungHealthErrorType.DB_UNKNOWN_ERROR
        }

        // Each type gets a cause that fits its kind: invalid data gets an IllegalArgumentException
        // and lack of space an IOException. No result is stored, so hasResolution on these
        // exceptions returns false.
        return when (errorType) {
            SamsungHealthErrorType.DB_INVALID_DATA ->
                SamsungHealthException(errorType, IllegalArgumentException("Invalid data insertion error"))
            SamsungHealthErrorType.DB_OUT_OF_SPACE ->
                SamsungHealthException(errorType, IOException("Out of space exception"))
            SamsungHealthErrorType.DB_UNKNOWN_ERROR ->
                SamsungHealthException(errorType, Exception("Unknown error"))
            else ->
                SamsungHealthException(errorType, Exception("Unknown error"))
        }
    }
}
