package com.fenveria.core.error

/**
 * Errors about a requested resource: it is missing, or the call on it is not allowed.
 */
enum class ResourceErrorType(val code: Int? = null) : ErrorType {
    NOT_FOUND(404),
    NOT_ALLOWED(405);

    override fun getName() = name
}
