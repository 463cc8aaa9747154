/*
 * Builds the sleep summary section from one dashboard request. The response becomes a title, a
 * summary and a link model, or an empty collection when it holds no LongCountItem. Disposing the
 * returned observable cancels the dashboard request.
 */
package com.ralnoto.tracker.shared.features.sleepscore.domain

import app.domain.model.DomainModelCollection
import app.domain.core.UseCase
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepSummaryDomainModel
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepSummaryLinkDomainModel
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepSummaryTitleDomainModel
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemModel
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemsDomainModel
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import io.reactivex.Observable

class SleepSummaryCollectionUseCase(
    val dashboardRepository: DashboardRepository,
) : UseCase<DomainModelCollection> {

    override fun invoke(): Observable<DomainModelCollection> {
        return dashboardRepository.getItemsByIds(
            // sleep dashboard item id
            listOf(0)
        )
            .map(::mapToSleepSummaryCollection)
            .toObservable()
            .doOnDispose(::cancelDashboardRequest)
    }

    /**
     * Only the first LongCountItem is used, and every other item is ignored. For example, a
     * LongCountItem with value 28800 yields title, summary with durationSeconds 28800, and link,
     * in that order.
     */
    private fun mapToSleepSummaryCollection(dashboardItems: DashboardItemsDomainModel): DomainModelCollection {
        return dashboardItems.items
            .filterIsInstance<DashboardItemModel.LongCountItem>()
            .firstOrNull()
            ?.let { sleepItem ->
                DomainModelCollection(
                    SleepSummaryTitleDomainModel(),
                    SleepSummaryDomainModel(sleepItem.value),
                    SleepSummaryLinkDomainModel(),
                )
            }
            ?: DomainModelCollection()
    }

    private fun cancelDashboardRequest() {
        dashboardRepository.cancel()
    }
}
