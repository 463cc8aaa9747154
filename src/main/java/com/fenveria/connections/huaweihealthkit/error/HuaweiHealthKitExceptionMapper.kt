/*
 * Turns any throwable into a HuaweiHealthKitException, passing existing ones through unchanged and
 * wrapping all others as UNKNOWN.
 */
package com.fenveria.connections.huaweihealthkit.error

internal object HuaweiHealthKitExceptionMapper {

    fun toHealthKitException(error: Throwable): HuaweiHealthKitException {
        return error as? HuaweiHealthKitException ?: HuaweiHealthKitException(
            HuaweiHealthKitErrorType.UNKNOWN,
            error
        )
    }
}
