/*
 * Implements ImageLoader with the application's Picasso instance. Each load builds a request,
 * sends the result into a BehaviorSubject through a Target, and returns that subject. Picasso
 * holds targets only weakly, so they are kept in a set until success, failure or dispose. Any
 * exception while building the request is logged and gives an empty Observable.
 */
package app.avatar.picasso

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.DrawableRes
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.utils.CircleTransformation
import com.ralnoto.tracker.legacy.utils.ImageLoader as LegacyImageLoader
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

internal class PicassoImageLoader : ImageLoader {
    private val targets = HashSet<Target>()

    // Read once from the display metrics on the first load
    private var screenWidth = 0

    override fun deleteImage(uri: Uri) {
        LegacyImageLoader.cacheImageUri(uri)
    }

    /**
     * The source is uri if given, otherwise resId, otherwise a null URI. An error image is set by
     * default through the interface's default errorRes.
     */
    override fun loadImage(
        context: Context,
        uri: Uri?,
        @DrawableRes resId: Int?,
        transformation: ImageTransform,
        @DrawableRes placeholderRes: Int?,
        @DrawableRes errorRes: Int?
    ): Observable<Drawable>
    {
        try {
            val picasso = TrackerApplication.getInstance().picasso
            val requestCreator: RequestCreator
            if (uri != null) {
                requestCreator = picasso.load(uri)
            } else if (resId != null) {
                requestCreator = picasso.load(resId)
            } else {
                requestCreator = picasso.load(null as Uri?)
            }
            if (placeholderRes != null) {
                requestCreator.placeholder(placeholderRes)
            }
            if (errorRes != null) {
                requestCreator.error(errorRes)
            }

            when (transformation) {
                ImageTransform.CIRCLE -> requestCreator.transform(CircleTransformation())
                ImageTransform.NONE -> Unit
            }

            // BehaviorSubject replays the latest drawable, so a load that finishes before anyone
            // subscribes is not lost.
            val drawableSubject = BehaviorSubject.create<Drawable>()
            val target = object : Target {
                override fun onBitmapFailed(throwable: Exception?, placeHolderDrawable: Drawable?) {
                    // Any fallback drawable from Picasso is emitted first, then the error, so a
                    // subscriber can show the fallback and still see the failure.
                    if (placeHolderDrawable != null) {
                        drawableSubject.onNext(placeHolderDrawable)
                    }
                    if (throwable != null) {
                        drawableSubject.onError(throwable)
                    }
                    targets.remove(this)
                }

                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    // The subject is never completed, so subscriptions last until they are
                    // disposed.
                    drawableSubject.onNext(BitmapDrawable(context.resources, bitmap))
                    targets.remove(this)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
            }

            // The width is read once, from the first context, and reused for every later load.
            if (screenWidth == 0) {
                screenWidth = context.resources.displayMetrics.widthPixels
            }
            // Height 0 keeps the aspect ratio, and onlyScaleDown leaves narrower images alone. For
            // example, a 3000 by 2000 image on a 1080 pixel wide screen becomes 1080 by 720.
            requestCreator.resize(screenWidth, 0).onlyScaleDown()
            // Added before into() so that an immediate callback, which removes the target, finds
            // it in the set.
            targets += target
            requestCreator.into(target)
            // Disposing cancels the Picasso request and releases the target.
            return drawableSubject.doOnDispose { cancelTarget(target) }
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            return Observable.empty()
        }
    }

    private fun cancelTarget(target: Target) {
        try {
            TrackerApplication.getInstance().picasso.cancelRequest(target)
            targets -= target
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
        }
    }
}
