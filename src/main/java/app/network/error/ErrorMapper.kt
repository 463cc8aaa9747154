/*
 * Turns any throwable into a FenveriaSdkException with an auth or server error type. An existing
 * FenveriaSdkException is returned unchanged. An HTTP error takes the first type whose code equals
 * its status, and anything else becomes UNKNOWN with the cause kept.
 */
package app.network.error

import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ServerErrorType
import retrofit2.HttpException

object ErrorMapper {

    fun toAuthError(cause: Throwable): FenveriaSdkException {
        if (cause is FenveriaSdkException) return cause

        if (cause is HttpException) {
            // Types with a null code are skipped. A status that no type lists, for example, falls
            // through to UNKNOWN.
            for (errorType in AuthErrorType.values())
                with(errorType.code) {
                    this?.let {
                        if (cause.code() == this)
                            return FenveriaSdkException(errorType, cause)
                    }
                }
        }
        return FenveriaSdkException(AuthErrorType.UNKNOWN, cause)
    }

    fun toServerError(cause: Throwable): FenveriaSdkException {
        if (cause is FenveriaSdkException) return cause

        if (cause is HttpException) {
            // As in toAuthError, if two types share a code, the one earlier in values() wins.
            for (errorType in ServerErrorType.values())
                with(errorType.code) {
                    this?.let {
                        if (cause.code() == this)
                            return FenveriaSdkException(errorType, cause)
                    }
                }
        }
        return FenveriaSdkException(ServerErrorType.UNKNOWN, cause)
    }
}
