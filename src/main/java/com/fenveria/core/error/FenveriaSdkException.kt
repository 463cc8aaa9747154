package com.fenveria.core.error

/**
 * FenveriaSdkException associated with @param [errorType]
 * and, optionally, contains [cause] set to another throwable that caused this {@code Throwable}
 */
open class FenveriaSdkException(val errorType: ErrorType, override val cause: Throwable? = null) :
    Exception(cause)
