/*
 * Builds the achievements page section by fetching the latest achievement and the upcoming
 * achievements at the same time. Each result becomes a DomainModelCollection. The two are joined
 * with the latest first, then wrapped with a title item in front and a see-all item at the end. An
 * error from either source becomes an empty collection, so one failing source never fails the
 * whole section. When both sources yield nothing, the section is empty and gets no title.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.domain

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class AchievementSectionsUseCase(
    private val achievementsRepository: AchievementsRepository
) : PageSectionUseCase {

    companion object {
        private fun LatestAchievementDomainModel.toCollection() =
            DomainModelCollection(listOf(this))

        private fun Throwable.emptyOnLatestError() = DomainModelCollection(emptyList())

        /**
         * An upcoming model whose achievements list is empty is dropped, so it counts as absent,
         * just like an error.
         */
        private fun UpcomingAchievementsDomainModel.toCollection() =
            if (achievements.isNotEmpty())
                DomainModelCollection(listOf(this))
            else DomainModelCollection(emptyList())


        private fun Throwable.emptyOnUpcomingError() = DomainModelCollection(emptyList())

        /**
         * Order matters: latest items come before upcoming items in the final section.
         */
        private fun combine(
            latestDomainModelCollection: DomainModelCollection,
            upcomingDomainModelCollection: DomainModelCollection
        ) =
            DomainModelCollection(
                latestDomainModelCollection.items + upcomingDomainModelCollection.items
            )

        // Adds the title and the "see all" link when a latest or upcoming achievement is present
        private fun addTitleAndSeeAll(it: DomainModelCollection) =
            if (it.items.isNotEmpty())
                DomainModelCollection(
                    listOf(AchievementsTitleDomainModel()) +
                            it.items +
                            SeeAllAchievementsDomainModel()
                )
            else
                DomainModelCollection(emptyList())
    }

    /**
     * zip waits for both Singles, and since errors are already replaced it emits exactly once.
     * Example: latest present and upcoming empty gives [title, latest, seeAll]; both empty gives
     * [].
     */
    override operator fun invoke(): Observable<DomainModelCollection> =
        Single.zip<DomainModelCollection,
                DomainModelCollection,
                DomainModelCollection>(
            achievementsRepository.getLatestAchievementWithinSevenDays()
                .map { it.toCollection() }
                .onErrorReturn { it.emptyOnLatestError() },
            achievementsRepository.getThreeUpcomingAchievements()
                .map { it.toCollection() }
                .onErrorReturn { it.emptyOnUpcomingError() },
            BiFunction(::combine)
        )
            .map(Function(::addTitleAndSeeAll))
            .toObservable()

}
