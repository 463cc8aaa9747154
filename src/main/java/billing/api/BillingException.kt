package billing.api

class BillingException(
    message: String, // A readable description of the issue
    val code: Int = -99,
    cause: Throwable? = null
) : RuntimeException(message, cause) {

    companion object
}
