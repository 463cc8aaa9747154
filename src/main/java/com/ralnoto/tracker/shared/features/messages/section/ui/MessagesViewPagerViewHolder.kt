/*
 * Shows a card of messages inside a RecyclerView row, as a ViewPager with a circle page indicator.
 * bind picks one of three states: it collapses the pager when the list is empty, keeps the current
 * pages when isVisible is set, and otherwise builds a fresh adapter in bindPages. Each page starts
 * its own image load, and the load's disposable is keyed by the page view so that releasing the
 * page cancels it. Selecting a page, on bind or on swipe, reports that message's id to
 * onSecondaryClick, and a page's cross button reports it to onPrimaryClick.
 */
package com.ralnoto.tracker.shared.features.messages.section.ui

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mitefen.R
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import app.theme.ThemeAttrFactory
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView
import com.ralnoto.tracker.legacy.view.viewpager.CachedPagerAdapter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.common.ui.createCollapseAnimator
import com.ralnoto.tracker.shared.features.dashboard.messages.ui.model.MessagesCardUiModel
import com.viewpagerindicator.CirclePageIndicator
import io.reactivex.disposables.Disposable

/**
 * Shows a message collection as swipeable pages. onAction stops the pending image loads and any
 * empty-state animation.
 */
class MessagesViewPagerViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    private val viewPager = view.findViewById<ViewPager>(R.id.messagesViewPager)
    private val pageIndicator = view.findViewById<CirclePageIndicator>(R.id.messagesPageIndicator)

    /**
     * Holds the image load started most recently by any page; each new load overwrites it, so the
     * map below is what tracks every live load.
     */
    private var subscription: Disposable? = null
    /**
     * Keys each image load by the page view that createItem returns, so releaseItem disposes only
     * the load of the page being dropped.
     */
    private val pageSubscriptions = mutableMapOf<View, Disposable>()
    private var animator: ValueAnimator? = null
    /**
     * Index of the selected page, kept across rebinds and reset to 0 when it falls outside the new
     * list.
     */
    private var currentPosition = 0
    /**
     * Latest bound model, which notifySelection uses to turn a page index into a message id.
     */
    private var collectionModel: MessagesCardUiModel? = null

    /**
     * The map is cleared after disposal so a later releaseItem finds nothing to dispose again.
     */
    override fun onAction() {
        subscription?.dispose()
        pageSubscriptions.values.forEach { it.dispose() }
        pageSubscriptions.clear()
        animator?.cancel()
    }

    private var onPrimaryClick: ((String) -> Unit)? = null
    private var onSecondaryClick: ((String) -> Unit)? = null

    /**
     * Only selection is handled: it records the index and reports that message's id.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            //nothing
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            //nothing
        }

        override fun onPageSelected(position: Int) {
            currentPosition = position
            notifySelection(position)
        }
    }

    fun bind(messagesCollectionUiModel: MessagesCardUiModel, imageLoader: ImageLoader, onPrimaryClick: ((String) -> Unit)?, onSecondaryClick: ((String) -> Unit)?) {
        this.onPrimaryClick = onPrimaryClick
        this.onSecondaryClick = onSecondaryClick
        collectionModel = messagesCollectionUiModel
        // Stops a collapse still running from an earlier empty bind.
        animator?.cancel()
        when {
            // With no messages the pager collapses by animation and no adapter is built.
            messagesCollectionUiModel.messages.isEmpty() -> {
                currentPosition = 0
                animator = viewPager.createCollapseAnimator()
                animator?.start()
            }
            // When isVisible is set, the existing pages stay and only the position is reset.
            messagesCollectionUiModel.isVisible -> {
                currentPosition = 0
            }
            else -> {

                bindPages(messagesCollectionUiModel, imageLoader)

                viewPager.visibility = View.VISIBLE
                // The start padding doubles as the gap between pages.
                viewPager.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                viewPager.pageMargin = viewPager.paddingStart
            }
        }
    }

    private fun bindPages(messagesCollectionUiModel: MessagesCardUiModel, imageLoader: ImageLoader) {
        viewPager.adapter = object : CachedPagerAdapter() {

            // The key object is the page view itself, so it finds the page's image load and is
            // also the view removed from the container.
            override fun releaseItem(container: ViewGroup, position: Int, obj: Any) {
                pageSubscriptions.remove(obj)?.dispose()
                (obj as? View)?.let { container.removeView(it) }
            }

            override fun createItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(container.context).inflate(R.layout.messages_section_page, container, false)
                val typeIcon = view.findViewById<ActivityTypeIconView>(R.id.meMessageIcon)
                val icon: ImageView = view.findViewById(R.id.meMessageImage)
                val title: TextView = view.findViewById(R.id.meMessageTitle)
                val description: TextView = view.findViewById(R.id.meMessageBody)
                val button: ImageButton = view.findViewById(R.id.meMessageCrossBtn)
                typeIcon.setFontIconColor(ContextCompat.getColor(container.context, R.color.message_icon))

                // Reads the model passed to bindPages, so each adapter stays tied to the list it
                // was built with.
                val messageUiModel = messagesCollectionUiModel.messages[position]

                icon.isVisible = messageUiModel.hasImage
                typeIcon.isVisible = messageUiModel.isBlank

                title.text = messageUiModel.title
                // Falls back to empty text when there is no body or it could not be rendered
                messageUiModel.body?.let {
                    MarkdownMessage.setMarkdownTextWithSpan(
                        description, it, ThemeAttrFactory.createAttrHolder(description.context)
                    )
                } ?: run {
                    description.text = ""
                }
                button.setOnClickListener {
                    // The click reads the holder's current onPrimaryClick, not the one set when
                    // the page was made; a message without an API id does nothing.
                    messageUiModel.messageApiId?.also { id ->
                        onPrimaryClick?.invoke(id)
                    }
                }


                messageUiModel.icon?.also {
                    typeIcon.setIconCode(it)
                }
                // Loads the image cropped to a circle and logs failures; the disposable is stored
                // in both subscription and this page's map entry.
                messageUiModel.image?.also { imageUri ->
                    subscription = imageLoader.loadImage(itemView.context, imageUri, transformation = ImageTransform.CIRCLE)
                        .subscribe(
                            { drawable: Drawable -> icon.setImageDrawable(drawable) }
                            , ErrorReporter::logException
                        ).also { pageSubscriptions[view] = it }
                }
                container.addView(view)
                return view
            }

            override fun getCount(): Int {
                return messagesCollectionUiModel.messages.size
            }

            override fun isViewFromObject(view: View, anyObject: Any): Boolean {
                return view === anyObject
            }
        }
        // Any failure while wiring the indicator or the listener is logged rather than thrown from
        // bind.
        try {
            // The indicator shows only with two or more pages, so a single message hides it.
            pageIndicator.isVisible = ((viewPager.adapter?.count ?: 0) < 2).not()
            pageIndicator.setViewPager(viewPager)
            // Example: an old position of 3 with a new list of 2 messages falls back to page 0.
            currentPosition = if (currentPosition < messagesCollectionUiModel.messages.size) {
                currentPosition
            } else {
                0
            }
            pageIndicator.setCurrentItem(currentPosition)
            notifySelection(currentPosition)
            // Removing first keeps the listener registered once, however often bindPages runs.
            viewPager.removeOnPageChangeListener(pageChangeListener)
            viewPager.addOnPageChangeListener(pageChangeListener)
        } catch (e: Throwable) {
            ErrorReporter.logException(e)
        }
    }

    private fun notifySelection(position: Int) {
        // Out-of-range positions and messages without an id report nothing.
        collectionModel?.messages?.getOrNull(position)?.messageApiId?.also { id -> onSecondaryClick?.invoke(id) }
    }

    companion object FACTORY {
        /**
         * Inflated against the parent for its layout params but not attached, since the
         * RecyclerView attaches it.
         */
        fun create(parent: ViewGroup): MessagesViewPagerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.messages_section_viewpager, parent, false)
            return MessagesViewPagerViewHolder(view)
        }
    }
}
