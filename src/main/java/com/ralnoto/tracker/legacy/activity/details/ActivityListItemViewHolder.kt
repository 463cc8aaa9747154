/*
 * Binds one history row of the activity details list: the date localized through DateUtil, the
 * preformatted value, the value name and the source. Rows from ChartDataMapper.buildChartModels
 * carry a null source, which leaves the source view empty.
 */
package com.ralnoto.tracker.legacy.activity.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.utils.DateUtil

class ActivityListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val dateTv = view.findViewById<TextView>(R.id.dateTv)
    private val valueTv = view.findViewById<TextView>(R.id.valueTv)
    private val valueTypeTv = view.findViewById<TextView>(R.id.valueTypeTv)
    private val sourceTv = view.findViewById<TextView>(R.id.sourceTv)


    /**
     * Every field is overwritten, so nothing from a recycled row survives.
     */
    fun bind(uiModel: ActivitiesDetailsUiModel.ActivitiesDetailsHistoryUiModel) {
        dateTv.text = DateUtil.formatDateStringLocalized(itemView.context, uiModel.date)
        valueTv.text = uiModel.valueFormatted
        valueTypeTv.setText(uiModel.valueName)
        sourceTv.text = uiModel.source
    }

    companion object {
        /**
         * Inflates without attaching to the parent, since RecyclerView attaches the view itself.
         */
        fun create(parent: ViewGroup): ActivityListItemViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.activities_details_list_item_layout, parent, false)

            return ActivityListItemViewHolder(view)
        }
    }
}
