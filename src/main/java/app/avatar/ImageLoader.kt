/*
 * Loads an image from a URI or a drawable resource, with an optional placeholder, error image and
 * transform, as an Observable of Drawable, and can drop an image by URI.
 */
package app.avatar

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.DrawableRes
import app.resources.AppConstants
import io.reactivex.Observable

interface ImageLoader {
    fun loadImage(context: Context,
                  uri: Uri? = null,
                  @DrawableRes resId: Int? = null,
                  transformation: ImageTransform = ImageTransform.NONE,
                  @DrawableRes placeholderRes: Int? = null,
                  @DrawableRes errorRes: Int? = AppConstants.defaultErrorImage): Observable<Drawable>

    fun deleteImage(uri: Uri)
}
