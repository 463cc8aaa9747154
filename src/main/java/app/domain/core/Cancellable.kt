/*
 * Declares an optional cancel hook whose default does nothing.
 */
package app.domain.core

interface Cancellable {
    fun cancel() {}
}
