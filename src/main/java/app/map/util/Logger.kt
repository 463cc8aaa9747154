/*
 * Gives callers logging entry points for plain, tagged and exception messages, and every argument
 * is discarded.
 */
package app.map.util

// All logging calls are no-ops.
object Logger {
    fun logMessage(message: String) {
    }

    fun logDebug(tag: String, message: String) {
    }

    fun logInfo(tag: String, message: String) {
    }

    fun logError(message: String, exception: Throwable) {
    }

    fun logException(exception: Throwable) {
    }
}
