/*
 * Fills a joined-challenge row from its model: the title, a ranking string built from both parts
 * of the ranking pair, a short day-month end date and a circular image. When the model has a URI,
 * the image is loaded from it and falls back to an error drawable if that load fails. Without a
 * URI, a placeholder chosen by challenge type is shown. The current image subscription is kept in
 * a field, so each rebind disposes the previous one before starting a new load. Clicks open the
 * model's link through the IntentResolver.
 */
package com.ralnoto.tracker.shared.features.challenge.section

import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.mitefen.R
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.text.SimpleDateFormat

class JoinedChallengeSectionViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {


    /**
     * getBestDateTimePattern reorders the "dd/MM" skeleton to suit AppLocale.locale. The formatter
     * is built once per holder, not on every bind.
     */
    private val dateFormat= SimpleDateFormat(
            DateFormat.getBestDateTimePattern(AppLocale.locale, "dd/MM"), AppLocale.locale)
    /**
     * Holds the current image load so a later bind can cancel it; it is null until the first bind.
     */
    private var subscription: Disposable? =null

    fun bind(challengeSectionItemUiModel: JoinedChallengeSectionItemUiModel,
             imageLoader: ImageLoader,
             deeplinkingResolver: IntentResolver){
        itemView.findViewById<TextView>(R.id.challenge_title).text=challengeSectionItemUiModel.title

        itemView.findViewById<TextView>(R.id.challenge_ranking).text= itemView.context.getString(R.string.challenge_ranking,
                challengeSectionItemUiModel.ranking.first,
                challengeSectionItemUiModel.ranking.second)

        // An end date that parseIsoOrNull cannot turn into a date shows an empty string.
        itemView.findViewById<TextView>(R.id.challenge_end_date).text=DateUtil.parseIsoOrNull(
                challengeSectionItemUiModel.endDate)?.let { dateFormat.format(it) } ?: ""

        itemView.setOnClickListener { onItemClick(deeplinkingResolver, challengeSectionItemUiModel, it) }
        val imageTarget=itemView.findViewById<ImageView>(R.id.challenge_image)
        //Load images
        val image= if(challengeSectionItemUiModel.imageUri!=null) {
            // onErrorResumeNext swaps a failed URI load for the error drawable, so the subscriber
            // gets an image instead of an error.
            imageLoader.loadImage(itemView.context, challengeSectionItemUiModel.imageUri,
                    transformation = ImageTransform.CIRCLE,
                    placeholderRes = R.drawable.challenge_image_placeholder)
                    .onErrorResumeNext { error: Throwable ->
                        fallbackImage(imageLoader, error)
                    }
        }
        else {
            // PHOTO challenges get their own placeholder; every other type uses the default one.
            val placeholderImage = when (challengeSectionItemUiModel.challengeType) {
                ChallengeType.PHOTO -> R.drawable.photo_challenge_placeholder
                else -> R.drawable.default_challenge_placeholder
            }
            imageLoader.loadImage(itemView.context, resId = placeholderImage,
                    transformation = ImageTransform.CIRCLE)
        }
        // Disposing first stops a load started by an earlier bind from setting its drawable on
        // this reused row.
        subscription?.dispose()
        subscription=image.subscribe ({
                    imageTarget.setImageDrawable(it)
                },{
                    ignoreError(it)
                })
    }

    private fun onItemClick(deeplinkingResolver:IntentResolver,
                            itemUiModel: JoinedChallengeSectionItemUiModel,
                                view:View){
        // brandChange is always passed as false for challenge links.
        deeplinkingResolver.resolve(itemView.context,itemUiModel.link,brandChange = false)
    }
    /**
     * The error is not inspected; every failure maps to the same error drawable.
     */
    private fun fallbackImage(imageLoader: ImageLoader,
                              error:Throwable): Observable<Drawable>
            = imageLoader.loadImage(itemView.context, resId = R.drawable.challenge_image_error,
                    transformation = ImageTransform.CIRCLE)

    // Image loading errors are ignored
    private fun ignoreError(error:Throwable) {}

    companion object Factory{


        fun create(parent:ViewGroup):JoinedChallengeSectionViewHolder{
            val view= LayoutInflater.from(parent.context).inflate(R.layout.joined_challenge_section_item_layout,parent,false)
            return JoinedChallengeSectionViewHolder(view)
        }
    }


}
