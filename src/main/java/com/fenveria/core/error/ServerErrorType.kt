/*
 * Classifies server communication failures as ErrorType values, most paired with an HTTP status
 * code held in code. Callers can match a response status against code, and UNKNOWN carries null.
 */
package com.fenveria.core.error

/**
 * Error types encountered during server communication
 */
enum class ServerErrorType(val code: Int? = null) : ErrorType {
    TOO_MANY_REQUESTS(TOO_MANY_REQUESTS_ERROR_CODE),
    MALFORMED_REQUEST(MALFORMED_REQUEST_ERROR_CODE),
    REQUEST_NOT_ALLOWED(REQUEST_NOT_ALLOWED_CODE),
    ITEM_ALREADY_EXISTS(ITEM_ALREADY_EXISTS_ERROR_CODE),
    INTERNAL_SERVER_ERROR(INTERNAL_SERVER_ERROR_CODE),
    SERVER_UNAVAILABLE(SERVER_UNAVAILABLE_ERROR_CODE),
    UNKNOWN;

    override fun getName() = name
}

/**
 * Private to this file, so outside it these values are read through each entry's code property.
 */
private const val MALFORMED_REQUEST_ERROR_CODE = 400
private const val REQUEST_NOT_ALLOWED_CODE = 405
private const val ITEM_ALREADY_EXISTS_ERROR_CODE = 409
private const val TOO_MANY_REQUESTS_ERROR_CODE = 429
private const val SERVER_UNAVAILABLE_ERROR_CODE = 503
private const val INTERNAL_SERVER_ERROR_CODE = 500
