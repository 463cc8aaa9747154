/*
 * Adapts the revelation screen's section items to five kinds of view holder. Each item's classHash
 * serves as its view type. onCreateViewHolder maps a type back to a holder by finding an item with
 * that hash in the current list, and onBindViewHolder binds by item class. The owner sets items
 * and must report changes itself.
 */
package com.ralnoto.tracker.shared.features.revelation.ui

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.shared.core.classHash
import sections.model.IconItem
import sections.model.SectionItem
import sections.viewholder.ProgressViewHolder
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.features.comparison.ui.HealthScoreComparisonViewHolder
import com.ralnoto.tracker.shared.features.comparison.ui.HsComparisonUiModel
import com.ralnoto.tracker.shared.features.healthscore.revelation.goodtoknow.HsRevelationGoodToKnowUiModel
import com.ralnoto.tracker.shared.features.healthscore.revelation.goodtoknow.RevelationGoodToKnowViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelErrorViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelSpacerUiModel

/**
 * The activity is handed to wheel holders on each bind.
 */
class RevelationAdapter(
    private val brandManager: ThemeManager,
    private var activity: Activity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing this list does not notify the adapter, so HsRevelationActivity calls
     * notifyDataSetChanged after each assignment.
     */
    var items: List<SectionItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Items of the same class share a view type, so RecyclerView recycles their holders among
        // them.
        return items[position].classHash
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders are cast safely, so a holder of the wrong class is left unbound, as is any item
        // class not listed here.
        when (val item = items[position]) {
            is IconItem -> {
                (holder as? ProgressViewHolder)?.bind(item.firstDrawableRes, item.secondDrawableRes, item.centered)
            }
            is WheelScreenUiModel -> {
                (holder as? WheelViewHolder)?.bind(activity, item, brandManager)
            }
            is WheelSpacerUiModel -> {
                (holder as? WheelErrorViewHolder)?.bindBrandColors(brandManager, false)
            }
            is HsRevelationGoodToKnowUiModel -> {
                (holder as? RevelationGoodToKnowViewHolder)?.bind(item)
            }
            is HsComparisonUiModel -> {
                (holder as? HealthScoreComparisonViewHolder)?.bind(item)
            }
        }
    }

    /**
     * Types are resolved against the current list only: if no item carries viewType, or the
     * matching item is of an unlisted class, this throws NoWhenBranchMatchedException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is derived from the item class, so pick an item of that type
        return when(items.firstOrNull { it.classHash == viewType }) {
            is IconItem -> ProgressViewHolder.create(parent)
            is WheelScreenUiModel -> WheelViewHolder.create(parent)
            is WheelSpacerUiModel -> WheelErrorViewHolder.create(parent)
            is HsRevelationGoodToKnowUiModel -> RevelationGoodToKnowViewHolder.create(parent)
            is HsComparisonUiModel -> HealthScoreComparisonViewHolder.create(parent)
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
