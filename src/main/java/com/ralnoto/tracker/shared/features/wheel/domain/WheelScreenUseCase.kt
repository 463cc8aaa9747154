/*
 * Builds the wheel screen's model stream from two repositories. combineLatest waits until both
 * have emitted, then reruns on each new emission and attaches the first AchievementsGroup to the
 * first WheelDomainModel. The result is then mapped so the wheel's sectors follow
 * predefinedSectorOrder. Disposing the stream cancels the wheel repository.
 */
package com.ralnoto.tracker.shared.features.wheel.domain

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository
import com.ralnoto.tracker.shared.features.whatsnext.catalog.AchievementsGroup
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class WheelScreenUseCase(
    private val wheelSectionRepository: WheelSectionRepository,
    private val whatsNextRepository: WhatsNextAchievementsRepository,
) : PageSectionUseCase {

    // Order in which the wheel sectors are emitted
    val predefinedSectorOrder: Array<SectorKey> = arrayOf(
        SectorKey.FirstSectorKey,
        SectorKey.SecondSectorKey,
        SectorKey.ThirdSectorKey,
        SectorKey.FourthSectorKey,
        SectorKey.FifthSectorKey,
        SectorKey.SixthSectorKey,
        SectorKey.SeventhSectorKey,
    )

    override operator fun invoke(): Observable<DomainModelCollection> {
        return Observable.combineLatest(
            wheelSectionRepository.observeComponents(),
            whatsNextRepository.observeWhatsNext(),
            BiFunction { wheelModelCollection: DomainModelCollection, whatsNextModelCollection: DomainModelCollection ->
                // Attach the what's-next model to the wheel model when both are present
                val wheelDomainModel = wheelModelCollection.items.firstOrNull() as? WheelDomainModel
                val whatsNextDomainModel =
                    whatsNextModelCollection.items.firstOrNull() as? AchievementsGroup

                // If either first item is missing or of another type, the wheel collection passes
                // through unchanged, so an empty what's-next collection leaves the group null. The
                // rebuilt collection holds only the wheel model, and any other items are dropped.
                if (wheelDomainModel != null && whatsNextDomainModel != null) {
                    DomainModelCollection(
                        wheelDomainModel.copy(
                            whatsNextDomainModel = whatsNextDomainModel,
                        )
                    )
                } else {
                    wheelModelCollection
                }
            }
        )
            .map { modelCollection ->
                val wheelDomainModel = modelCollection.items.firstOrNull() as? WheelDomainModel

                if (wheelDomainModel != null) {
                    // The comparator subtracts positions in predefinedSectorOrder. For example,
                    // FourthSectorKey (3) against SixthSectorKey (5) gives 3 - 5 = -2, so the
                    // fourth sorts first. sortedWith is stable, so sectors with the same key keep
                    // their input order.
                    val wheelSectorsOrdered = wheelDomainModel.sectors.sortedWith { sector1, sector2 ->
                            predefinedSectorOrder.indexOf(sector1.key) - predefinedSectorOrder.indexOf(sector2.key)
                    }

                    DomainModelCollection(
                        wheelDomainModel.copy(
                            sectors = wheelSectorsOrdered,
                        )
                    )
                } else {
                    modelCollection
                }
            }
            .doOnDispose {
                // Runs when the subscriber disposes and stops the wheel repository's work.
                wheelSectionRepository.cancel()
            }
    }
}
