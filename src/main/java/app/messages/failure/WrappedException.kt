/*
 * An Exception that carries another throwable as its cause.
 */
package app.messages.failure

class WrappedException(cause: Throwable) : Exception(cause)
