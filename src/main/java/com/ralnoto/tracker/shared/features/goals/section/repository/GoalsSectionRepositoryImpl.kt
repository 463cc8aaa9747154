/*
 * Loads active goal messages and turns each into an ActiveGoalDomainModel with summed progress and
 * an optional thumbnail. getActiveGoalsSection sorts the messages, keeps the first limit, and
 * swaps in catalog titles where they differ. It then sorts again and resolves thumbnails
 * concurrently on the io scheduler, with concatMapEager keeping the sorted order. A failed catalog
 * or thumbnail lookup is reported and falls back to the original title or a null image, so one bad
 * message does not fail the section.
 */
package com.ralnoto.tracker.shared.features.goals.section.repository

import android.util.Range
import app.catalog.repository.AssetRepository
import app.catalog.repository.GoalMessageRepository
import app.domain.model.DomainModelCollection
import app.features.categories.CategoryUtils
import app.domain.core.Localizer
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.goals.section.model.ActiveGoalDomainModel
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MessageModel
import com.ralnoto.tracker.shared.network.models.ObjectiveModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class GoalsSectionRepositoryImpl(private val linkBuilder: Localizer) :
        GoalsSectionRepository {

    override fun getActiveGoalsCount(category: Category): Single<Int> {
        return GoalMessageRepository.getGoalMessageCount(category)
    }

    override fun getActiveGoalsSection(
        category: Category,
        limit: Int,
        skipCache: Boolean
    ): Single<DomainModelCollection> {
        // The list is sorted before take, so the limit keeps the highest-progress goals: progress
        // 5, 9 and 2 with limit 2 keeps 9 and 5.
        return GoalMessageRepository.getActiveGoalMessages(category, skipCache)
            .map { goalMessagesCollection ->
                goalMessagesCollection.data
                    ?.toMutableList()
                    ?.sortGoals()
                    ?.take(limit)
                    ?.updateCatalogTitles()
                    // Re-sort, as the titles may have changed
                    ?.toMutableList()
                    ?.sortGoals()
            }
            .flattenAsObservable { it }
            .concatMapEager {
                // concatMapEager subscribes to every thumbnail lookup at once but emits results in
                // source order, so the sorted order survives.
                it.toActiveGoalSingle().subscribeOn(Schedulers.io()).toObservable()
            }
            .toList()
            .map {
                DomainModelCollection(
                    items = it
                )
            }
            .subscribeOn(Schedulers.io())

    }

    /**
     * Sums the non-null objective values after toInt; an empty list sums to 0.
     */
    private fun List<ObjectiveModel>.currentProgress(): Int {
        return map {
            it.value?.toInt()
        }.filterNotNull()
            .sum()
    }

    private fun List<ObjectiveModel>.targetProgress(): Int {
        return map {
            it.targetValue?.toInt()
        }.filterNotNull()
            .sum()
    }

    private fun MessageModel.toActiveGoalSingle(): Single<ActiveGoalDomainModel> {
        // Values 3 and null against targets 5 and 5 give Range(3, 10); a current sum of 12 against
        // a target of 10 gives Range(10, 10).
        val currentProgress: Int = objectives.filterNotNull().currentProgress()
        val targetProgress: Int = objectives.filterNotNull().targetProgress()
        // android.util.Range throws if the lower bound exceeds the upper, so summed progress is
        // capped at the summed target.
        val range = Range(currentProgress.coerceAtMost(targetProgress), targetProgress)
        val link = linkBuilder.formatLabel(message.orEmpty())
        val image = extractLeadImageUrl()
        // A lead with no markdown image skips the asset lookup and gets a null image.
        if (image == null) {
            return Single.just(
                ActiveGoalDomainModel(
                    title = title,
                    progress = range,
                    link = link,
                    imageUri = null
                )
            )
        }
        // Otherwise the first image link is resolved to the href of its thumbnail format.
        return AssetRepository().getFormat(image, FormatType.THUMBNAIL)
            .map {
                ActiveGoalDomainModel(
                    title = title,
                    progress = range,
                    link = link,
                    imageUri = it.href
                )
            }
            .onErrorReturn {
                // A failed thumbnail lookup is logged, and the goal still appears without an
                // image.
                ErrorReporter.logException(it)
                ActiveGoalDomainModel(
                    title = title,
                    progress = range,
                    link = link,
                    imageUri = null
                )
            }
    }

    private fun MessageModel.extractLeadImageUrl(): String? {
        // Only the first image found in the lead markdown is used.
        return ImageMarkdown.parseMarkdown(this.lead).imageMarkdowns.firstOrNull()?.link
    }

    // Sorts by title first, then by current progress (highest first)
    private fun <T : MessageModel?> MutableList<T>.sortGoals(): List<T> {
        // sortWith is stable, so the later progress sort keeps title order among equal progress:
        // A(5), B(9), C(5) becomes B, A, C. Lists of one or no item are returned untouched, and
        // the list is sorted in place.
        if (this.size > 1) {
            this.sortWith(TitleComparator())
        }
        if (this.size > 1) {
            this.sortWith(compareByDescending {
                // A null message or null objective list yields null progress, which
                // compareByDescending places last.
                it?.objectives?.filterNotNull()?.currentProgress()
            })
        }
        return this
    }

    class TitleComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T): Int {
            // compareValues orders a null title before any non-null title.
            return compareValues((first as MessageModel?)?.title, (second as MessageModel?)?.title)
        }
    }

    /**
     * Drops null messages, then looks up each message's catalog entry on the io scheduler and
     * blocks the calling thread until every lookup has finished.
     */
    private fun List<MessageModel?>.updateCatalogTitles(): List<MessageModel> {
        val allMessages: List<MessageModel> = this.filterNotNull()
        // mergeDelayError collects results in completion order, not input order, which is why the
        // caller sorts again afterwards.
        return allMessages
                .map {
                    GoalMessageRepository.getCatalogMessages(
                        it.message,
                        CategoryUtils.fromLabel(it.category)
                    )
                        .subscribeOn(Schedulers.io())
                        .map { catalogMessageModel ->
                            val catalogTitle = catalogMessageModel.value
                                .takeIf { model -> model?.key == it.message }
                                .takeIf { title -> title?.title != it.title }?.title
                            if (catalogTitle != null) {
                                it.copy(title = catalogTitle)
                            } else {
                                it
                            }

                        }
                        .onErrorReturn { error ->
                            ErrorReporter.logException(error)
                            // A failed lookup is logged, and the message keeps its existing title.
                            it
                        }
                }
                .let { Single.mergeDelayError(it).toList().blockingGet() }
    }

}
