/*
 * Hosts the last-sync section outside a list. It inflates the layout into itself and binds it to a
 * LastSyncTimeViewModel scoped to the hosting context. UI model updates rebind the view holder,
 * and navigation events open the trackers screen. The context must be both a ViewModelStoreOwner
 * and a LifecycleOwner; otherwise a debug message is logged and nothing is bound.
 */
package com.ralnoto.tracker.shared.features.lastsynctime

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ralnoto.tracker.legacy.utils.ErrorReporter.logDebug
import com.ralnoto.tracker.shared.features.trackers.ui.TrackersNavigator
import app.ui.util.ConsumableValue
import sections.model.SectionItem
import app.theme.ThemeManager

class LastSyncTimeSectionView : FrameLayout {

    constructor(
        context: Context,
        brandManager: ThemeManager,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        (context as? Activity)?.let(brandManager::applyBrandTheme)

        // Passing true attaches the inflated layout to this frame. inflate then returns this
        // frame, which becomes the holder's itemView.
        val viewHolder = LastSyncTimeViewHolder.create(this, true)
        (context as? ViewModelStoreOwner)?.let { storeOwner ->
            val viewModel = ViewModelProvider(storeOwner).get(LastSyncTimeViewModel::class.java)
            (context as? LifecycleOwner)?.let { lifecycleOwner ->
                viewModel.uiModelLiveData.observe(lifecycleOwner, Observer { uiModel ->
                    bindUiModel(viewHolder, uiModel)
                })
                viewModel.trackersLiveData.observe(lifecycleOwner, Observer {
                    openTrackers(context, it)
                })
            } ?: logDebug("TrackersLastSyncTimeSectionView requires LifecycleOwner")
        } ?: logDebug("TrackersLastSyncTimeSectionView requires ViewModelStoreOwner")
    }

    companion object {
        private fun openTrackers(
            context: Context,
            it: ConsumableValue<TrackersNavigator.Destination?>
        ) {
            // Navigation happens only for a non-null result of consume(), and only when the
            // context is an Activity.
            it.consume()?.let {
                (context as? Activity)?.let { activity ->
                    TrackersNavigator.navigate(activity, "", it)
                }
            }
        }

        /**
         * Null or other item types are ignored, so the view keeps whatever it showed before.
         */
        private fun bindUiModel(viewHolder: LastSyncTimeViewHolder, uiModel: SectionItem?) {
            (uiModel as? LastSyncTimeUiModel)?.let { viewHolder.bind(it, true) }
        }
    }

}
