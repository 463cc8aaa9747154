/*
 * Lists the error kinds a SamsungHealthException can carry, exposed as an ErrorType for the core
 * error layer.
 */
package com.fenveria.connections.samsunghealth.error

import com.fenveria.core.error.ErrorType

/** Samsung Health connectivity / SDK errors. */
enum class SamsungHealthErrorType : ErrorType {
    CONNECTION_ERROR,
    NOT_INSTALLED,
    OLD_VERSION,
    DISABLED,
    USER_AGREEMENT_NEEDED,
    PERMISSION_ERROR,
    DB_UNKNOWN_ERROR,
    DB_INVALID_DATA,
    DB_OUT_OF_SPACE,
    SYNC_IS_ALREADY_IN_PROGRESS,
    OLD_VERSION_PLATFORM,
    OLD_VERSION_SDK,
    PLATFORM_SIGNATURE_FAILURE,
    TIMEOUT,
    USER_PASSWORD_NEEDED,
    UNKNOWN;

    /**
     * Reports the constant's own name, for example "TIMEOUT".
     */
    override fun getName(): String = name
}
