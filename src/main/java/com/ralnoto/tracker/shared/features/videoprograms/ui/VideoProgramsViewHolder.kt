/*
 * Shows video programs as swipeable cards in a list row. bind builds a pager adapter whose pages
 * display each item's number, title, markdown body and image. Each page opens the body's first
 * link when tapped. Image loads started while pages are created are kept in the holder's
 * disposables until onAction clears them. The selected page is remembered between binds and
 * restored when it still exists.
 */
package com.ralnoto.tracker.shared.features.videoprograms.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.view.viewpager.CachedPagerAdapter
import com.ralnoto.tracker.shared.common.ui.Action
import com.viewpagerindicator.CirclePageIndicator
import com.mitefen.R
import app.avatar.ImageLoader
import io.reactivex.disposables.CompositeDisposable

class VideoProgramsViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    private val viewPager: ViewPager = view.findViewById(R.id.video_programs_viewpager)
    private val pageIndicator: CirclePageIndicator = view.findViewById(R.id.video_programs_indicator)

    /**
     * Image loads are tracked in disposables, so onAction disposes the load of every page.
     */
    private val disposables = CompositeDisposable()

    /**
     * Read and written by bindVideoPrograms and the page listener; reset to 0 when the new item
     * list is too short.
     */
    private var currentPage: Int = 0

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            currentPage = position
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * clear rather than dispose, so pages created later can still register their image loads.
     */
    override fun onAction() {
        disposables.clear()
    }

    /**
     * One page per item; each page's view is also its key object.
     */
    class VideoProgramsPagerAdapter(
            private val feedItem: FeedItem,
            private val holder: VideoProgramsViewHolder,
            private val imageLoader: ImageLoader
    ) : CachedPagerAdapter() {
        /**
         * Takes the page view out of the pager when the adapter releases it.
         */
        override fun releaseItem(container: ViewGroup, position: Int, obj: Any?) {
            (obj as? View)?.let { container.removeView(it) }
        }

        override fun getCount(): Int = feedItem.items.size

        /**
         * Works because createItem returns the inflated view itself.
         */
        override fun isViewFromObject(view: View, page: Any): Boolean = view === page

        override fun createItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context)
                    .inflate(R.layout.video_programs_section_item, container, false)
            val card: CardView = view.findViewById(R.id.video_program_card)
            val number: TextView = view.findViewById(R.id.video_program_number)
            val title: TextView = view.findViewById(R.id.video_program_title)
            val text: TextView = view.findViewById(R.id.video_program_body)
            val imageView: ImageView = view.findViewById(R.id.video_program_image)

            // position is below getCount, which is the item list size, so this index is in range.
            val item = feedItem.items[position]

            number.text = item.number
            title.text = item.title

            // opens the first link of the body, returns whether there was one
            val openLink = {
                val firstLink = item.body?.let {
                    MarkdownMessage.parseFirstLink(it)
                }

                firstLink?.let {
                    CustomTabsHelper.openUrl(holder.itemView.context, it.url)
                    true
                } ?: false
            }

            // The trailing call runs the lambda, so a null body clears text left in the view.
            item.body?.let {
                // Whichever link is tapped, the handler opens the body's first link and reports
                // whether one existed.
                MarkdownMessage.setMarkdownTextWithHandler(text, it) { _, _ ->
                    openLink()
                }
            } ?: {
                text.text = ""
            }()

            item.image?.let {
                val context = holder.itemView.context
                // Adding the load to the holder lets onAction cancel it; a failed load is logged
                // and the image is left unchanged.
                holder.disposables.add(imageLoader.loadImage(context, it)
                        .subscribe({
                            imageView.setImageDrawable(it)
                        }, ErrorReporter::logException))
            }

            // Tapping the card does nothing when the body has no link.
            card.setOnClickListener { openLink() }

            container.addView(view)
            return view
        }
    }

    /**
     * A new adapter is built on every bind, so pages always reflect the current item list.
     */
    private fun bindVideoPrograms(feedItem: FeedItem, imageLoader: ImageLoader) {
        val adapter = VideoProgramsPagerAdapter(feedItem, this, imageLoader)
        viewPager.adapter = adapter

        try {
            // The indicator is hidden when there are 0 or 1 pages.
            pageIndicator.visibility = if (adapter.count < 2) View.GONE else View.VISIBLE
            pageIndicator.setViewPager(viewPager)
            // Example: page 3 was selected and the new list has 2 items, so selection goes back to
            // 0.
            currentPage = if (currentPage < feedItem.items.size) currentPage else 0
            pageIndicator.setCurrentItem(currentPage)

            // A limit equal to the page count keeps every page alive, so all images load at once.
            viewPager.offscreenPageLimit = adapter.count
            // Removing before adding stops repeated binds from registering the listener twice.
            viewPager.removeOnPageChangeListener(pageChangeListener)
            viewPager.addOnPageChangeListener(pageChangeListener)
        } catch (throwable: Throwable) {
            ErrorReporter.logException(throwable)
        }
    }

    fun bind(videoProgramsUiModel: FeedItem, imageLoader: ImageLoader) {
        bindVideoPrograms(videoProgramsUiModel, imageLoader)

        // set margin same as viewpager padding
        viewPager.pageMargin = viewPager.paddingStart
    }

    companion object factory {
        /**
         * Inflates without attaching, because RecyclerView adds the row view itself.
         */
        fun create(parent: ViewGroup): VideoProgramsViewHolder {
            return VideoProgramsViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.video_programs_section_viewpager, parent, false))
        }
    }
}
