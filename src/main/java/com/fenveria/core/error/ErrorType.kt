package com.fenveria.core.error

/**
 * A kind of failure reported by the SDK; each enum of error types names its constants through it.
 */
interface ErrorType {
    fun getName(): String
}
