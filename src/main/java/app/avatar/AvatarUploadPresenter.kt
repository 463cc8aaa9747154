/*
 * Runs the account photo and banner flow for an activity. Camera and gallery results come in
 * through onActivityResult and are cropped with UCrop into a file in the app's files directory,
 * and the crop result is uploaded through ApiService. avatarImageUri holds the source image, while
 * pendingPhotoUri and uploadPending carry state from the step that starts a crop to the crop's
 * result. Validation, scaling and uploads run on the io scheduler and report on the main thread,
 * and failures are logged and queued on errorMessageStore.
 */
package app.avatar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageUiModel
import app.resources.CropSizes
import app.resources.ResourceIds
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.dialogs.ConsentDialog
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler
import com.ralnoto.tracker.legacy.model.beans.Medium
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.ToastUtil
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.yalantis.ucrop.UCrop
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * As a ConsentDialog.ImageUriCallback it receives the source image URI through onImageUri, which
 * replaces avatarImageUri.
 */
class AvatarUploadPresenter(
    private val activity: AppCompatActivity,
    private val imageDownloadService: ImageLoader,
    private val errorMessageStore: ErrorEventQueueImpl
) : ConsentDialog.ImageUriCallback {
    /**
     * Source image, set by onImageUri or by the scaled camera image. It is the crop source for
     * both camera flows, is re-validated on a cancelled result, and is passed along with every
     * upload.
     */
    private var avatarImageUri: Uri? = null
    /**
     * Set when a profile photo crop is started, and cleared by the profile crop result, which
     * tracks PROFILE_PICTURE_UPLOADED only while it is true. Banner flows never set it.
     */
    private var uploadPending = false
    /**
     * Destination of the current crop, and the file uploaded once a profile or banner crop returns.
     */
    private var pendingPhotoUri: Uri? = null
    /**
     * Held apart from disposables so that a new upload can dispose the previous one.
     */
    private var uploadDisposable: Disposable? = null

    /**
     * Holds the validation and camera scaling subscriptions. dispose clears it, which disposes
     * them and leaves the composite usable.
     */
    private val disposables = CompositeDisposable()

    /**
     * Launches UCrop, whose result returns under requestCode. If either URI is null nothing
     * starts, so no crop result and no error follow.
     */
    private fun startCrop(source: Uri?,
                          dest: Uri?,
                          maxWidthResId: Int,
                          maxHeightResId: Int,
                          requestCode: Int) {
        val options = ViewUtils.createCropOptions(activity)
        val width = activity.resources.getInteger(maxWidthResId)
        val height = activity.resources.getInteger(maxHeightResId)
        if (source != null && dest != null) {
            val ucrop = UCrop.of(source, dest).withMaxResultSize(width, height)
            // Equal limits give a square crop with a circular dimmed overlay, and any other pair
            // gives 16:9. For example, 512 by 512 gives 1:1, and 1280 by 720 gives 16:9.
            if (width == height) {
                ucrop.withAspectRatio(1f, 1f)
                options.setCircleDimmedLayer(true)
            } else {
                ucrop.withAspectRatio(16f, 9f)
            }
            ucrop.withOptions(options).start(activity, requestCode)
        }
    }

    /**
     * Builds a file URI in the application's files directory, named by the string resource resId.
     * Each crop of the same type writes to the same file name.
     */
    private fun createFileUri(resId: Int): Uri {
        return Uri.fromFile(File(TrackerApplication.getInstance().filesDir, TrackerApplication.getInstance().resources.getString(resId)))
    }

    /**
     * Runs on the main thread once the camera image has been scaled. The scaled URI becomes the
     * new source, and the square profile crop starts from it.
     */
    private fun onCameraImageReceived(imageUri: Uri) {
        avatarImageUri = imageUri
        uploadPending = true
        pendingPhotoUri = createFileUri(ResourceIds.profilePhotoFileName)
        startCrop(avatarImageUri, pendingPhotoUri, CropSizes.profilePhotoMaxWidth, CropSizes.profilePhotoMaxHeight, REQUEST_CODE_CROP_ACCOUNT_PHOTO)
    }

    private fun logThrowable(throwable: Throwable) {
        ErrorReporter.logException(throwable)
    }

    /**
     * A false answer and any error both queue the same imageError message. A true answer does
     * nothing.
     */
    private fun validateSelectedImage(uri: Uri) {
        disposables.add(ApiService.getInstance()
            .validateImage(activity, uri)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Boolean>() {
                override fun onNext(isValid: Boolean) {
                    if (!isValid) errorMessageStore.enqueue(ErrorMessageUiModel(ResourceIds.imageError))
                }
                override fun onError(throwable: Throwable) {
                    ErrorReporter.logException(throwable)
                    errorMessageStore.enqueue(ErrorMessageUiModel(ResourceIds.imageError))
                }

                override fun onComplete() = Unit
            }))
    }

    /**
     * Uploads the cropped file together with avatarImageUri. A progress dialog is shown on
     * subscribe and dismissed after completion or error.
     */
    private fun uploadImage(photoType: String, uri: Uri) {
        // Disposing the earlier upload first keeps at most one upload in flight.
        uploadDisposable?.dispose()
        uploadDisposable = ApiService.getInstance().uploadFile(activity, avatarImageUri, photoType, uri)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { subscription -> showLoading(subscription) }
            .doAfterTerminate { hideLoading() }
            .subscribeWith(object : DisposableObserver<Medium>() {
                override fun onNext(medium: Medium) {
                    val urls = medium.formats
                    var imageUrl: String? = null
                    // Only the first format's href is used. If there are no formats, the avatar
                    // setting is given null.
                    if (urls != null && urls.isNotEmpty()) {
                        imageUrl = urls[0].href
                    }
                    // Only profile uploads update the stored avatar. Header uploads change no
                    // local setting.
                    if (photoType == "profile") {
                        TrackerApplication.getInstance().settings.setUserAvatar(imageUrl)
                    }
                }

                override fun onError(throwable: Throwable) {
                    ErrorReporter.logException(throwable)
                    errorMessageStore.enqueue(ErrorMessageUiModel(ResourceIds.uploadError))
                }

                override fun onComplete() = Unit
            })
    }

    private fun showLoading(subscription: Disposable) {
        DialogHelper.getInstance().showProgress(activity)
    }

    private fun hideLoading() {
        DialogHelper.getInstance().dismissProgress()
    }

    /**
     * Stops validation, scaling and the current upload.
     */
    fun dispose() {
        disposables.clear()
        uploadDisposable?.dispose()
    }

    override fun onImageUri(uri: Uri) {
        avatarImageUri = uri
    }

    /**
     * Every result must pass through here for the steps to chain. For example, a gallery profile
     * pick arrives as request 15, starts crop 2000, and the 2000 result uploads the file as
     * "profile".
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result of any request, crops included, only re-validates the current source,
        // and only if one exists.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (avatarImageUri != null) validateSelectedImage(avatarImageUri!!)
        } else {
            // UCrop reports a failure as RESULT_ERROR under the crop's own request code, so that
            // result code is mapped to REQUEST_CODE_CROP_ERROR before the request code is used.
            // Unknown codes match no branch.
            when (if (resultCode == UCrop.RESULT_ERROR) REQUEST_CODE_CROP_ERROR else requestCode) {
                // The captured image is scaled off the main thread and then goes on to the profile
                // crop. Scaling errors are only logged.
                REQUEST_CODE_CAMERA_ACCOUNT_PHOTO -> disposables.add(ImageUriScaler.scale(activity, avatarImageUri)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({this.onCameraImageReceived(it)}, {this.logThrowable(it)}))
                // The crop source is the URI the gallery returns in data.data, and avatarImageUri
                // is left as it is.
                REQUEST_CODE_GALLERY_BANNER -> {
                    pendingPhotoUri = createFileUri(ResourceIds.bannerPhotoFileName)
                    if (data != null) {
                        startCrop(data.data, pendingPhotoUri, CropSizes.bannerMaxWidth, CropSizes.bannerMaxHeight, REQUEST_CODE_CROP_BANNER)
                    } else {
                        ErrorReporter.logDebug("Bad picture returned by the gallery app")
                    }
                }

                // Same as the banner branch, but with the profile file and sizes. It also marks
                // the coming crop for the upload event.
                REQUEST_CODE_GALLERY_ACCOUNT_PHOTO -> {
                    pendingPhotoUri = createFileUri(ResourceIds.profilePhotoFileName)
                    uploadPending = true
                    if (data != null) {
                        startCrop(data.data, pendingPhotoUri, CropSizes.profilePhotoMaxWidth, CropSizes.profilePhotoMaxHeight, REQUEST_CODE_CROP_ACCOUNT_PHOTO)
                    } else {
                        ErrorReporter.logDebug("Bad picture returned by the gallery app")
                    }
                }
                // Unlike the profile camera flow, the banner is cropped straight from
                // avatarImageUri, with no scaling step.
                REQUEST_CODE_CAMERA_BANNER -> {
                    val imageUri = createFileUri(ResourceIds.bannerPhotoFileName)
                    pendingPhotoUri = imageUri
                    startCrop(avatarImageUri, imageUri, CropSizes.bannerMaxWidth, CropSizes.bannerMaxHeight, REQUEST_CODE_CROP_BANNER)
                }
                REQUEST_CODE_CROP_ACCOUNT_PHOTO -> {
                    if (uploadPending) {
                        TrackerApplication.getInstance().analytics.trackAction(UserAction.PROFILE_PICTURE_UPLOADED, null)
                    }
                    uploadPending = false
                    // let yields Unit when a destination exists and null otherwise, so null means
                    // there is nothing to upload.
                    val cropResultTriggered = pendingPhotoUri?.let {
                        imageDownloadService.deleteImage(it)
                        uploadImage("profile", it)
                    }
                    if (cropResultTriggered == null) {
                        ToastUtil.showToastResource(activity, ResourceIds.noImageToUpload)
                    }
                }
                // With no destination, a banner crop result is dropped without the toast the
                // profile branch shows.
                REQUEST_CODE_CROP_BANNER -> pendingPhotoUri?.let {
                    imageDownloadService.deleteImage(it)
                    uploadImage("header", it)
                }
                // If data is null or holds no error, nothing is shown or logged.
                REQUEST_CODE_CROP_ERROR -> {
                    var cropException: Throwable? = null
                    if (data != null) {
                        cropException = UCrop.getError(data)
                    }
                    if (cropException != null) {
                        ToastUtil.showToast(activity, cropException.localizedMessage)
                        ErrorReporter.logException(cropException)
                    }
                }
            }
        }
    }

    /**
     * Distinct codes let one onActivityResult tell camera, gallery and crop results apart. Within
     * this class, REQUEST_CODE_CROP_ERROR is never used to start anything; it only stands in for
     * UCrop.RESULT_ERROR.
     */
    companion object {
        private const val REQUEST_CODE_CAMERA_ACCOUNT_PHOTO = 7
        private const val REQUEST_CODE_CAMERA_BANNER = 14
        private const val REQUEST_CODE_GALLERY_ACCOUNT_PHOTO = 15
        private const val REQUEST_CODE_GALLERY_BANNER = 30
        private const val REQUEST_CODE_CROP_ERROR = 96
        private const val REQUEST_CODE_CROP_BANNER = 1000
        private const val REQUEST_CODE_CROP_ACCOUNT_PHOTO = 2000
    }
}
