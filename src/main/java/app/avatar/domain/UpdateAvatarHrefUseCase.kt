/*
 * Fetches the avatar link once from the repository and stores it in app preferences on the main
 * thread, sending any error to the error reporter.
 */
package app.avatar.domain

import android.annotation.SuppressLint
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class UpdateAvatarHrefUseCase(
    private val sharedPreferencesManager: AppPreferences,
    private val avatarRepository: AvatarRepository
) {

    /**
     * The caller must keep the returned Disposable and dispose of it; this class does not track
     * the subscription.
     */
    @SuppressLint("CheckResult")
    fun subscribe(): Disposable {
        return avatarRepository
            .getAvatarHref()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Any string that arrives overwrites the stored avatar, including an empty one.
                sharedPreferencesManager.setUserAvatar(it)
            }, { throwable ->
                ErrorReporter.e(
                    "UpdateAvatarHrefInPreferencesUseCase",
                    throwable
                )
            })
    }
}
