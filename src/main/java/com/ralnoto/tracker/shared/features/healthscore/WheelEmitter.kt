package com.ralnoto.tracker.shared.features.healthscore

import api.service.HealthScoreSource
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey
import com.ralnoto.tracker.shared.features.wheel.domain.WheelDomainModel
import com.ralnoto.tracker.shared.features.wheel.domain.WheelFoldedProvider
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectionRepository
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectorDomainModel
import io.reactivex.Observable
import io.reactivex.functions.Function6
import kotlin.math.roundToInt

/**
 * Builds the wheel model from the cached health score streams and the fold state.
 */
class WheelEmitter(private var healthScoreEmitterDataSource: HealthScoreSource,
    private val healthscoreUpdateRepository: HealthScoreUpdateRepository,
    private var wheelUiStateRepository: WheelFoldedProvider) : WheelSectionRepository {

    override fun observeComponents(): Observable<DomainModelCollection> {
        // A refresh runs first, and each user emitted starts a new combineLatest. Nothing is
        // emitted until all six sources have produced a value. A failed refresh ends the stream
        // with that error.
        return healthscoreUpdateRepository.updateHealthScoreInSharedPreferences().flatMap {
            Observable.combineLatest(
                    healthScoreEmitterDataSource.healthscoreObservable,
                    healthScoreEmitterDataSource.isHealthscoreValidFlag,
                    healthScoreEmitterDataSource.healthscoreComponentsObservable,
                    healthScoreEmitterDataSource.healthscoreSubscoresObservable,
                    healthScoreEmitterDataSource.isHealthscoreLockedObservable,
                    wheelUiStateRepository.isWheelFoldedObservable,
                    Function6 { healthScore: String, isHealthscoreValid: Boolean, hsComponents: Components, hsSubScores: Subscores, isHsLocked: Boolean, isWheelFolded: Boolean ->
                        if (isHsLocked) {
                            lockedWheelModel(
                                    isHealthscoreValid = isHealthscoreValid)
                        } else {
                            unlockedWheelModel(
                                    healthScore = healthScore,
                                    isWheelFolded = isWheelFolded,
                                    isHealthscoreValid = isHealthscoreValid,
                                    components = hsComponents,
                                    subscores = hsSubScores)
                        }
                    })
        }
    }

    /**
     * Fixed model: empty score, maxValue 0, never folded, and all seven sectors at 0. isEmpty
     * still follows the valid flag.
     */
    private fun lockedWheelModel(isHealthscoreValid: Boolean): DomainModelCollection {
        return DomainModelCollection(
                listOf(WheelDomainModel(
                        healthScore = "",
                        isLocked = true,
                        maxValue = 0,
                        isWheelFolded = false,
                        isEmpty = !isHealthscoreValid,
                        sectors = listOf(
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Body,
                                        score = 0),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Nutrition,
                                        score = 0),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Indulgences,
                                        score = 0),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Movement,
                                        score = 0),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Mindfulness,
                                        score = 0),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Sleep,
                                        score = 0),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Feeling,
                                        score = 0)
                        )))
        )
    }

    /**
     * Body and Feeling come from components, and the other five sectors from subscores. Missing
     * values stay null. Present values are rounded, e.g. 72.5 becomes 73 and 72.4 becomes 72. The
     * sector order matches the locked model.
     */
    private fun unlockedWheelModel(healthScore: String,
        isHealthscoreValid: Boolean,
        components: Components, subscores: Subscores,
        isWheelFolded: Boolean): DomainModelCollection {
        return DomainModelCollection(
                listOf(WheelDomainModel(
                        healthScore = healthScore,
                        isLocked = false,
                        maxValue = 1000,
                        isWheelFolded = isWheelFolded,
                        isEmpty = !isHealthscoreValid,
                        sectors = listOf(
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Body,
                                        score = components.body?.roundToInt()),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Nutrition,
                                        score = subscores.nutrition?.roundToInt()),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Indulgences,
                                        score = subscores.indulgences?.roundToInt()),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Movement,
                                        score = subscores.movement?.roundToInt()),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Mindfulness,
                                        score = subscores.mindfulness?.roundToInt()),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Sleep,
                                        score = subscores.sleep?.roundToInt()),
                                WheelSectorDomainModel(
                                        sectorKey = SectorKey.Feeling,
                                        score = components.feeling?.roundToInt())
                        )))
        )
    }

    /**
     * Also cancels the update repository this emitter depends on.
     */
    override fun cancel() {
        super.cancel()
        healthscoreUpdateRepository.cancel()
    }
}
