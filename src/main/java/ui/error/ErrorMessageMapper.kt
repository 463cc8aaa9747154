package ui.error

import com.mitefen.R
import java.io.IOException

/**
 * Turns a failure into the snackbar message a screen shows: a network failure (no connection,
 * timeout) gives the no-connection text, anything else the generic error text.
 */
class ErrorMessageMapper {

    fun toErrorMessage(throwable: Throwable?): ErrorMessageUiModel =
        if (throwable is IOException || throwable?.cause is IOException) {
            ErrorMessageUiModel(R.string.no_connection_error)
        } else {
            ErrorMessageUiModel(R.string.generic_error)
        }
}
