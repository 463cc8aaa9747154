/*
 * Turns stored health score data into wheel models for the UI. observeComponents first triggers a
 * refresh through HealthScoreUpdateRepository. For each user the refresh emits, it switches to a
 * combination of six streams: five from the preference store plus the folded state. Every combined
 * emission becomes a one-item DomainModelCollection holding either a blank locked wheel or a
 * filled unlocked wheel. cancel is passed on to the update repository, so its work stops together
 * with this one.
 */
package com.ralnoto.tracker.shared.features.healthscore

import api.healthscore.HealthScorePreferenceStore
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

class WheelEmitter(private var healthScoreEmitterDataSource: HealthScorePreferenceStore,
    private val healthscoreUpdateRepository: HealthScoreUpdateRepository,
    private var wheelUiStateRepository: WheelFoldedProvider) : WheelSectionRepository {

    override fun observeComponents(): Observable<DomainModelCollection> {
        // switchMap drops the previous combination whenever the refresh emits again, so only the
        // newest subscription to the store streams stays active.
        return healthscoreUpdateRepository.updateHealthScoreInSharedPreferences().switchMap {
            // combineLatest emits nothing until all six sources have produced a value. After that
            // it re-emits on any change, always using the latest value of each source.
            Observable.combineLatest(
                    healthScoreEmitterDataSource.hsValue,
                    healthScoreEmitterDataSource.isHealthscoreValidFlag,
                    healthScoreEmitterDataSource.components,
                    healthScoreEmitterDataSource.subscores,
                    healthScoreEmitterDataSource.isHealthscoreLockedObservable,
                    wheelUiStateRepository.observeWheelFolded(),
                    Function6 { healthScore: String, isHealthscoreValid: Boolean, hsComponents: Components, hsSubScores: Subscores, isHsLocked: Boolean, isWheelFolded: Boolean ->
                        if (isHsLocked) {
                            // The locked flag used here comes from the store stream, not from the
                            // user emitted by the refresh.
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
     * Hides the score: the value is empty, the maximum is 0, the wheel is forced unfolded and all
     * seven sectors are 0. Only the error flag still reflects validity, so a locked invalid score
     * still reports an error.
     */
    private fun lockedWheelModel(isHealthscoreValid: Boolean): DomainModelCollection {
        return DomainModelCollection(
                listOf(WheelDomainModel(
                        hsValue = "",
                        isLocked = true,
                        maxHsValue = 0,
                        isWheelFolded = false,
                        isHsError = !isHealthscoreValid,
                        sectors = listOf(
                                WheelSectorDomainModel(
                                        key = SectorKey.FirstSectorKey,
                                        value = 0),
                                WheelSectorDomainModel(
                                        key = SectorKey.SecondSectorKey,
                                        value = 0),
                                WheelSectorDomainModel(
                                        key = SectorKey.ThirdSectorKey,
                                        value = 0),
                                WheelSectorDomainModel(
                                        key = SectorKey.FourthSectorKey,
                                        value = 0),
                                WheelSectorDomainModel(
                                        key = SectorKey.FifthSectorKey,
                                        value = 0),
                                WheelSectorDomainModel(
                                        key = SectorKey.SixthSectorKey,
                                        value = 0),
                                WheelSectorDomainModel(
                                        key = SectorKey.SeventhSectorKey,
                                        value = 0)
                        )))
        )
    }

    /**
     * Shows the score against a maximum of 1000 and fills the seven sectors in this order: body
     * component, then the nutrition, indulgences, movement, mindfulness and sleep subscores, then
     * the feeling component. Each value is rounded, e.g. 62.4 becomes 62, and a null part gives a
     * null sector value.
     */
    private fun unlockedWheelModel(healthScore: String,
        isHealthscoreValid: Boolean,
        components: Components, subscores: Subscores,
        isWheelFolded: Boolean): DomainModelCollection {
        // Validity only sets the error flag. The score string is passed through unchanged even
        // when it is invalid.
        return DomainModelCollection(
                listOf(WheelDomainModel(
                        hsValue = healthScore,
                        isLocked = false,
                        maxHsValue = 1000,
                        isWheelFolded = isWheelFolded,
                        isHsError = !isHealthscoreValid,
                        sectors = listOf(
                                WheelSectorDomainModel(
                                        key = SectorKey.FirstSectorKey,
                                        value = components.body?.roundToInt()),
                                WheelSectorDomainModel(
                                        key = SectorKey.SecondSectorKey,
                                        value = subscores.nutrition?.roundToInt()),
                                WheelSectorDomainModel(
                                        key = SectorKey.ThirdSectorKey,
                                        value = subscores.indulgences?.roundToInt()),
                                WheelSectorDomainModel(
                                        key = SectorKey.FourthSectorKey,
                                        value = subscores.movement?.roundToInt()),
                                WheelSectorDomainModel(
                                        key = SectorKey.FifthSectorKey,
                                        value = subscores.mindfulness?.roundToInt()),
                                WheelSectorDomainModel(
                                        key = SectorKey.SixthSectorKey,
                                        value = subscores.sleep?.roundToInt()),
                                WheelSectorDomainModel(
                                        key = SectorKey.SeventhSectorKey,
                                        value = components.feeling?.roundToInt())
                        )))
        )
    }

    /**
     * Cancels this emitter first and then the update repository it was given.
     */
    override fun cancel() {
        super.cancel()
        healthscoreUpdateRepository.cancel()
    }
}
