package com.fenveria.core.error

/**
 * Errors not tied to the server's answer: no connection, or a failure the SDK could not classify.
 */
enum class BaseErrorType : ErrorType {
    NO_INTERNET_CONNECTION,
    UNKNOWN;

    override fun getName() = name
}
