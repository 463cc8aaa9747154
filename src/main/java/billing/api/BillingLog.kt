/*
 * Logging hook with all three arguments optional; its body is empty, so calls produce no output.
 */
package billing.api

object BillingLog {
    fun log(tag: String? = null, message: String? = null, error: Throwable? = null) {
    }
}
