/*
 * Row view holder for the empty challenge section. It always shows the same circular placeholder
 * image, and a click runs the model's navigation action. Factory.create inflates the row, and bind
 * then wires the click and subscribes to the image load.
 */
package com.ralnoto.tracker.shared.features.challenge.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.avatar.ImageLoader
import app.avatar.ImageTransform

class EmptyChallengeSectionViewHolder(view:View) : RecyclerView.ViewHolder(view) {


    fun bind(uiModel: NavigationSectionItemUiModel,
             imageLoader: ImageLoader){
        itemView.setOnClickListener { onItemClick(uiModel, it) }
        // No URI is given here, only a fixed resource, so every empty row looks the same.
        val image = imageLoader.loadImage(itemView.context,
                resId = R.drawable.default_challenge_placeholder,
                transformation = ImageTransform.CIRCLE)
        val imageTarget=itemView.findViewById<ImageView>(R.id.challenge_image)
        image.subscribe ({
            imageTarget.setImageDrawable(it)
        })

    }


    /**
     * The clicked view is ignored, and the action gets the item view's context.
     */
    private fun onItemClick(uiModel:NavigationSectionItemUiModel,
                                view:View)= uiModel.navigationAction(itemView.context)

    companion object Factory{


        fun create(parent:ViewGroup):EmptyChallengeSectionViewHolder{
            // Passing parent supplies the layout params, and attachToRoot false leaves adding the
            // row to RecyclerView.
            val view= LayoutInflater.from(parent.context).inflate(R.layout.empty_challenge_section_item_layout,parent,false)
            return EmptyChallengeSectionViewHolder(view)
        }
    }


}
