/*
 * Builds a list of upcoming achievement messages by joining catalog achievements with the user's
 * own achievement records, and pushes the result into one shared BehaviorSubject. Catalog entries
 * come from the local store, or from the network when the store yields none, and each gets its
 * icon href resolved. observeWhatsNext starts a fresh load, filters and sorts the pairs, and
 * returns the subject. completeAchievement edits the latest cached value in that subject, so it
 * acts on whatever the last load produced.
 */
package com.ralnoto.tracker.shared.features.achievements.data

import app.catalog.repository.AssetRepository
import app.data.whatsnext.WhatsNextRepository
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.whatsnext.catalog.AchievementsGroup
import com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextCatalogDomainModel
import com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextMessageDomainModel
import com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextUserDomainModel
import com.ralnoto.tracker.shared.features.whatsnext.catalog.fromCatalogAchievement
import com.ralnoto.tracker.shared.features.whatsnext.catalog.fromCatalogAchievementModel
import com.ralnoto.tracker.shared.features.whatsnext.catalog.fromUserAchievementModel
import com.ralnoto.tracker.shared.network.features.achievements.CatalogAchievementsNetworkDataSource
import com.ralnoto.tracker.shared.network.features.achievements.UserAchievementsNetworkDataSource
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date

/**
 * Each dependency defaults to a new instance, so callers may pass a substitute for any of them.
 */
class WhatsNextAchievementsRepositoryImpl(private val catalogAchievementsNetworkDataSource: CatalogAchievementsNetworkDataSource = CatalogAchievementsNetworkDataSource(),
                                          private val catalogAchievementsDbDataSource: WhatsNextRepository = WhatsNextRepository(),
                                          private val userAchievementsNetworkDataSource: UserAchievementsNetworkDataSource = UserAchievementsNetworkDataSource(),
                                          private val mediumDataSource: AssetRepository= AssetRepository()) : WhatsNextAchievementsRepository {

    /**
     * Holds the load started by observeWhatsNext, so that the next call can dispose it before
     * starting another.
     */
    private var subscription: Disposable?=null
    /**
     * Shared by every observer and by completeAchievement; it keeps the most recent collection,
     * including an error collection, and replays it to new observers.
     */
    private val subject: BehaviorSubject<DomainModelCollection> = BehaviorSubject.create<DomainModelCollection>()

    // Icon keys may come with a single leading slash
    private fun formatIconKey(key: String) = if (key.startsWith('/')) key.substring(1) else key

    /**
     * Resolves an icon key to its image href. A null href or any lookup error gives an empty
     * string, so one missing icon does not fail the whole list.
     */
    fun getCatalogIconHref(key:String):Single<String> = mediumDataSource.getFormat(key, FormatType.IMAGE_TYPE, MediumType.ASSET_ICON_TYPE).map { it.href?:""}.onErrorReturnItem("")

    // Falls back to the network when the local catalog is empty
    fun getWhatsNextCatalogAchievements(): Single<List<WhatsNextCatalogDomainModel>> {
        // flatMapSingle merges the icon lookups as they finish, so the list order may differ from
        // the source order; observeWhatsNext sorts the list later.
        return catalogAchievementsDbDataSource
                .observeWhatsNextAchievements()
                .observeOn(Schedulers.computation())
                .flatMapObservable {
                    Observable.fromIterable(it)
                }
                .flatMapSingle { catalogAchievement ->
                    getCatalogIconHref(formatIconKey(catalogAchievement.icon))
                            .map { iconHref ->
                                catalogAchievement.fromCatalogAchievement(iconHref)
                            } }
                .toList()
                .flatMap { domainCollection ->
                    if (domainCollection.isEmpty()) {
                        // Reached only when the mapped local list is empty; a null icon key
                        // becomes an empty key here.
                        catalogAchievementsNetworkDataSource
                                .getCatalogAchievements()
                                .observeOn(Schedulers.computation())
                                .flatMapObservable {
                                    Observable.fromIterable(it)
                                }
                                .flatMapSingle { catalogAchievement ->
                                    getCatalogIconHref(formatIconKey(catalogAchievement.icon ?: ""))
                                            .map { iconHref ->
                                                catalogAchievement.fromCatalogAchievementModel(iconHref)
                                            } }
                                .toList()
                    } else {
                        Single.just(domainCollection)
                    }
                }
    }

    /**
     * Maps every user achievement record to its domain model without filtering; the date checks
     * happen in observeWhatsNext.
     */
    fun getWhatsNextUserAchievements(): Single<List<WhatsNextUserDomainModel>> {
         return userAchievementsNetworkDataSource
                .getWhatsNextAchievements()
                .observeOn(Schedulers.computation())
                .flatMapObservable {
                    Observable.fromIterable(it)
                }
                .map {
                    it.fromUserAchievementModel()
                }
                .toList()
    }

    /**
     * True when earnedTime is set and parses to an instant before the given date; for example, an
     * achievement earned yesterday counts as ended today.
     */
    private fun WhatsNextUserDomainModel.hasEnded(date: Date) = earnedTime != null && DateUtil.parseIsoDate(earnedTime).before(date)
    /**
     * True when showTime is set and lies after the given date; an entry with both times null
     * counts as current.
     */
    private fun WhatsNextUserDomainModel.hasNotStarted(date: Date) = showTime != null && DateUtil.parseIsoDate(showTime).after(date)

    override fun completeAchievement(key: String, tier: Int): Completable {
        // Reads only the first AchievementsGroup of the cached collection; items is null if the
        // subject holds no value yet.
        val items = subject.value?.items?.filterIsInstance<AchievementsGroup>()?.first()?.items
        val achievement = items?.find { it.catalogAchievement.key == key && it.catalogAchievement.tier == tier }
        // Removes every item equal to the match. With no match all items stay, and with null items
        // the list becomes empty.
        val resultItems = items?.filter { it != achievement}?:listOf()
        // The local removal is published before the network Completable is returned, so observers
        // drop the entry at once.
        subject.onNext(DomainModelCollection(AchievementsGroup(resultItems)))
        // Only a matching entry is sent to the network; otherwise the returned Completable
        // finishes at once.
        return if(achievement!=null) userAchievementsNetworkDataSource.markWhatsNextMessage(achievement) else Completable.complete()
    }

    override fun observeWhatsNext(): Observable<DomainModelCollection> {
        // Cancels an earlier load so that its late result cannot overwrite the subject.
        subscription?.dispose()
        // Waits for both the catalog list and the user list. If either fails, the error is emitted
        // as a DomainModelCollection that carries the throwable, so the subject itself never
        // terminates.
        subscription = Single.zip(
                getWhatsNextCatalogAchievements(),
                getWhatsNextUserAchievements(),
                { catalog, dynamics ->
                    val currentDate = Date()
                    // Drops catalog entries whose user achievement has ended or has not started yet
                    catalog.filterNot { cat ->
                        dynamics
                                .filter { it.hasEnded(currentDate) || it.hasNotStarted(currentDate) }
                                .any { it.key == cat.key && it.tier == cat.tier }
                    }.map {
                        // Each kept catalog entry is paired with the first user record of equal
                        // key and tier, or with null. For example, a user record k/2 earned
                        // yesterday drops catalog k/2, and so does one with showTime tomorrow; a
                        // record with no times keeps k/2 and is paired with it.
                        WhatsNextMessageDomainModel(it, dynamics.find { dynamic -> dynamic.key == it.key && dynamic.tier == it.tier })
                    }
                }).subscribeOn(Schedulers.computation()).map {
            // Sorts by tier, then by title: (1,"B"), (2,"A"), (1,"A") become (1,"A"), (1,"B"),
            // (2,"A"). The result is wrapped as a single AchievementsGroup, the shape that
            // completeAchievement reads back.
            DomainModelCollection(
                    AchievementsGroup(it.sortedWith(compareBy(
                            { it.catalogAchievement.tier },
                            { it.catalogAchievement.title })))) }.subscribe({subject.onNext(it)},{subject.onNext(DomainModelCollection(throwable = it))})

        // Returns the subject itself, so every caller shares the latest value and later updates,
        // whichever call started the load.
        return subject.toFlowable(BackpressureStrategy.LATEST).toObservable()
    }

    companion object
}
