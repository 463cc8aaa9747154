package app.paging.error

import com.fenveria.core.error.BaseErrorType
import com.fenveria.core.error.FenveriaSdkException

object ErrorMapper {

    /**
     * Returns the error itself if it already is a FenveriaSdkException, otherwise wraps it as UNKNOWN.
     */
    fun toFenveriaException(error: Throwable): FenveriaSdkException {
        // Keeps existing SDK errors as they are, and wraps anything else as UNKNOWN with the
        // original error.
        return error as? FenveriaSdkException
            ?: FenveriaSdkException(BaseErrorType.UNKNOWN, error)
    }
}
