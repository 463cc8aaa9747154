/*
 * Renders section items for the program details list, using each item's classHash as its view
 * type. onCreateViewHolder turns that type back into a holder by finding the first current item
 * with the same hash. Types it doesn't recognise get a progress holder. Only header and session
 * items are bound with data. The owner must assign items and then call notifyDataSetChanged, as
 * the activity does.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.core.classHash
import app.avatar.ImageLoader
import app.theme.ThemeManager
import sections.model.SectionItem
import sections.viewholder.ProgressViewHolder
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.holder.EmptyViewHolder
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.holder.HeaderViewHolder
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.holder.SessionViewHolder
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.EmptyModel
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.HeaderModel
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.model.SessionModel

class ProgramDetailsAdapter(
    private val imageDownloadService: ImageLoader,
    private val analytics: AnalyticsTracker,
    private val brandManager: ThemeManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by the activity; the adapter never changes the list itself.
     */
    var items: List<SectionItem> = listOf()

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        // Items of the same class share one view type, so all SessionModel rows reuse the same
        // kind of holder.
        return items[position].classHash()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe casts skip binding when a holder doesn't match its item. Empty and progress rows
        // need no data, so they are never bound.
        when (val item = items[position]) {
            is HeaderModel -> {
                (holder as? HeaderViewHolder)?.bind(item, imageDownloadService)
            }
            is SessionModel -> {
                (holder as? SessionViewHolder)?.bind(item, imageDownloadService, analytics)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Find model for view holder type
        val item = items.firstOrNull { it.classHash() == viewType }

        // Create view holder
        return when(item) {
            is HeaderModel -> HeaderViewHolder.Factory.create(parent)
            is SessionModel -> SessionViewHolder.Factory.create(parent, brandManager)
            is EmptyModel -> EmptyViewHolder.Factory.create(parent)
            else -> {
                // An unmatched type is logged and still gets a holder, because this method must
                // return one.
                ErrorReporter.logDebug("ProgramDetailsAdapter: Unsupported ui model")
                ProgressViewHolder.FACTORY.create(parent)
            }
        }
    }
}
