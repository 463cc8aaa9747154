package ui.error

import androidx.annotation.StringRes
import com.google.android.material.snackbar.BaseTransientBottomBar

/**
 * One error message for a snackbar: its text, the text of its action link (none when null) and
 * how long the bar stays up (a BaseTransientBottomBar duration).
 */
data class ErrorMessageUiModel(
    @StringRes val stringId: Int,
    @StringRes val actionStringId: Int? = null,
    val snackbarLength: Int = BaseTransientBottomBar.LENGTH_LONG
)
