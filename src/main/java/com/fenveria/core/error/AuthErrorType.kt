package com.fenveria.core.error

/**
 * Error types encountered during Authorization.
 */
enum class AuthErrorType(val code: Int? = null) : ErrorType {
    /**
     * Error received from server.
     */
    WRONG_USER_NAME_OR_PASSWORD(WRONG_USER_NAME_OR_PASSWORD_ERROR_CODE),
    UNAUTHORIZED(UNAUTHORIZED_ERROR_CODE),
    ACCOUNT_TEMPORARILY_LOCKED(ACCOUNT_TEMPORARILY_LOCKED_ERROR_CODE),

    /**
     * Error thrown by SDK. Check login state.
     */
    TOKEN_EXPIRED,
    TOKEN_NOT_FOUND,
    UNKNOWN;


    /**
     * Satisfies ErrorType with the enum constant's name.
     */
    override fun getName() = name
}

/**
 * Only server responses carry a status code. TOKEN_EXPIRED, TOKEN_NOT_FOUND and UNKNOWN keep a
 * null code.
 */
private const val WRONG_USER_NAME_OR_PASSWORD_ERROR_CODE = 400
private const val UNAUTHORIZED_ERROR_CODE = 401
private const val ACCOUNT_TEMPORARILY_LOCKED_ERROR_CODE = 403
