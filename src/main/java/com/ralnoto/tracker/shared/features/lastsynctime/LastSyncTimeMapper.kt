/*
 * Turns a last-sync domain model into the UI model shown in the last-sync section, and attaches
 * the action for its link. The time string is parsed and reformatted with a pattern from resources
 * and the app locale. The link action does not navigate by itself. It writes a destination into
 * the LiveData passed in, which the view model exposes and the section view observes. The
 * destination depends on how many connections the model carries.
 */
package com.ralnoto.tracker.shared.features.lastsynctime

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsMapper
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersLastSyncDomainModel
import com.ralnoto.tracker.shared.features.trackers.ui.TrackerSectionMapper
import com.ralnoto.tracker.shared.features.trackers.ui.TrackersNavigator
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackerConnectionUiModel
import com.mitefen.R
import app.ui.util.ConsumableValue
import app.domain.model.DomainModel
import app.domain.model.DomainModelCollection
import sections.model.SectionItem
import java.text.SimpleDateFormat

/**
 * navigateTrackersLiveData is shared with whoever created this mapper, and it is also handed on to
 * TrackerSectionMapper in the case of two or more connections.
 */
class LastSyncTimeMapper(
    val context: Context,
    private val navigateTrackersLiveData: MutableLiveData<ConsumableValue<TrackersNavigator.Destination>>
) : MeSectionsMapper {

    /**
     * Any model that is not a TrackersLastSyncDomainModel maps to null, so this mapper yields no item
     * for other section types.
     */
    override fun map(domainModel: DomainModel): SectionItem? {
        return (domainModel as? TrackersLastSyncDomainModel)?.let { model ->
            LastSyncTimeUiModel(
                R.drawable.ic_tracker_last_sync,
                model.trackerName,
                DateUtil.parseIsoOrNull(model.lastSyncTime)?.let {
                    SimpleDateFormat(
                        context.getString(R.string.tracker_last_sync_time_format),
                        AppLocale.getLocale()
                    ).format(it)
                } ?: "",
                R.string.tracker_last_sync_time_link
            ).apply {
                // The handler is assigned after construction, and the branch is picked from the
                // model's connections each time the link is clicked.
                onLinkClick = {
                    when {
                        // With no connections, the model's own connection is used, and the count
                        // passed is the list size, which is 0 here.
                        model.allConnections.isEmpty() -> {
                            navigateTrackersLiveData.value =
                                ConsumableValue(
                                    TrackersNavigator.Destination.ServiceDestination(
                                        model.connection.key,
                                        model.connection.name,
                                        model.allConnections.size
                                    )
                                )
                        }

                        model.allConnections.size == 1 -> {
                            val connection = model.allConnections.first()
                            navigateTrackersLiveData.value =
                                ConsumableValue(
                                    TrackersNavigator.Destination.ServiceDestination(
                                        connection.key,
                                        connection.name,
                                        1
                                    )
                                )
                        }

                        else -> {
                            // For two or more connections, each one is mapped through a new
                            // TrackerSectionMapper. filterIsInstance drops any item that is not a
                            // TrackerConnectionUiModel, so the list can end up shorter than
                            // allConnections.
                            val trackerUiModels =
                                TrackerSectionMapper(
                                    context, navigateTrackersLiveData
                                ).toUiModels(DomainModelCollection(model.allConnections))
                                    .filterIsInstance<TrackerConnectionUiModel>()
                            navigateTrackersLiveData.value = ConsumableValue(
                                TrackersNavigator.Destination.TrackersListDestination(
                                    trackerUiModels,
                                    model.seeAllTrackersFlag
                                )
                            )
                        }
                    }
                }
            }
        }
    }

}
