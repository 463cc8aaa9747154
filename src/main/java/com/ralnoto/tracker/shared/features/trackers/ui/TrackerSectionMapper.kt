/*
 * Turns tracker domain models into section items. Connection models become
 * TrackerConnectionUiModel rows with localized last-sync text and a service icon. The empty,
 * warning and title models become a title item, a warning row and an "add" card. toUiModels walks
 * the collection in order and drops items it cannot map. Taps are wired through retryAction
 * lambdas that post a TrackersNavigator.Destination to navigateTrackersLiveData.
 */
package com.ralnoto.tracker.shared.features.trackers.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.mitefen.R
import app.ui.util.ConsumableValue
import app.domain.model.DomainModel
import app.domain.model.DomainModelCollection
import sections.model.SectionItem
import sections.model.TitleItem
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsMapper
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackerConnectionDomainModel
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersEmptyDomainModel
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersTitleDomainModel
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersWarningDomainModel
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackerConnectionUiModel
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackersWarningUiModel

class TrackerSectionMapper(
    val context: Context,
    private val navigateTrackersLiveData: MutableLiveData<ConsumableValue<TrackersNavigator.Destination>>,
) : MeSectionsMapper {
    /**
     * Keys are matched against TrackerConnectionDomainModel.key. The last key is read from
     * resources when the mapper is constructed. A key missing from this map gives icon id 0 in
     * map.
     */
    private val iconsByServiceId = hashMapOf(
        "endomondo" to R.drawable.wol_logo_services_small_endomondo,
        "fitbit" to R.drawable.wol_logo_services_small_fitbit,
        "garmin" to R.drawable.wol_logo_services_small_garmin,
        "googlefit" to R.drawable.wol_logo_services_small_google_fit,
        "jawbone" to R.drawable.wol_logo_services_small_jawbone,
        "misfit" to R.drawable.wol_logo_services_small_misfit,
        "movesapp" to R.drawable.wol_logo_services_small_moves,
        "polar" to R.drawable.wol_logo_services_small_polar,
        "runkeeper" to R.drawable.wol_logo_services_small_runkeeper,
        "strava" to R.drawable.wol_logo_services_small_strava,
        "suunto" to R.drawable.wol_logo_services_small_suunto,
        "tomtom" to R.drawable.wol_logo_services_small_tomtom,
        "withings" to R.drawable.wol_logo_services_small_withings,
        "oura" to R.drawable.wol_logo_services_small_oura,
        context.getString(R.string.native_service_id) to R.drawable.wol_logo_services_small_native
    )

    /**
     * Only TrackerConnectionDomainModel is mapped; any other model yields null.
     */
    override fun map(domainModel: DomainModel): TrackerConnectionUiModel? {
        if (domainModel !is TrackerConnectionDomainModel)
            return null
        // An empty sync time shows the no-data string. Otherwise the "time" token in the template
        // string is replaced by the formatted sync time.
        val lastSyncTime = if (domainModel.lastSyncTime.isEmpty())
            context.getString(R.string.trackers_last_sync_no_data)
        else
            TextTemplate.replaceTokens(
                context.getString(R.string.trackers_last_sync),
                "time" to DateUtil.formatLastSyncTime(domainModel.lastSyncTime)
            )
        // warningIconResId stays null unless the sync is stale. A null value keeps
        // TrackerConnectionViewHolder from appending its icon span.
        return TrackerConnectionUiModel(name = domainModel.name,
                                        lastSync = lastSyncTime,
                                        iconResId = iconsByServiceId[domainModel.key] ?: 0,
                                        warningIconResId = if (domainModel.isSyncStale()) R.drawable.wol_warning_circle_outline_24px else null)
    }

    // From collection to UI models mapping

    fun toUiModels(domainModelCollection: DomainModelCollection): List<SectionItem> = domainModelCollection.items.mapNotNull { domainModel ->
        return@mapNotNull when (domainModel) {
            is TrackersEmptyDomainModel -> TitleItem(
                context.getString(R.string.trackers_header_title))
            is TrackersWarningDomainModel -> TrackersWarningUiModel(warning = context.getString(R.string.trackers_warning), iconResId = R.drawable.wol_trackers_warning_icon)
            is TrackersTitleDomainModel -> TrackerConnectionUiModel(
                name = context.getString(R.string.trackers_card_title),
                lastSync = context.getString(R.string.trackers_card_body),
                iconResId = R.drawable.wol_ic_addnew_16)
                .apply {
                    // The add card has no service key, so its tap posts SettingsDestination rather
                    // than a ServiceDestination.
                    retryAction = {
                        navigateTrackersLiveData.value = ConsumableValue(TrackersNavigator.Destination.SettingsDestination)
                    }
                }
            is TrackerConnectionDomainModel -> map(domainModel)?.apply {
                // The count is taken when the row is tapped, over the whole collection, and only
                // TrackerConnectionDomainModel items are counted.
                retryAction = {
                    val countConnectedTrackers = domainModelCollection.items.count { it is TrackerConnectionDomainModel }
                    navigateTrackersLiveData.value = ConsumableValue(TrackersNavigator.Destination.ServiceDestination(domainModel.key, domainModel.name, countConnectedTrackers))
                }
            }
            else -> {
                // Unknown models are only logged at debug level and returned as null, so
                // mapNotNull drops them and the other items keep their order. For example, items
                // [TrackersTitleDomainModel, two TrackerConnectionDomainModel, one unknown] give
                // three section items, and a tap on either connection row sends connectedCount 2.
                ErrorReporter.logDebug("Invalid tracker section domain model: $domainModel")
                null
            }
        }
    }
}
