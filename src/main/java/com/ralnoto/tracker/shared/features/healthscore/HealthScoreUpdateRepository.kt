/*
 * Refreshes the stored health score: updateHealthScoreInSharedPreferences fetches the user on the
 * io scheduler, and when that user is valid, saveHealthScoreToSharedPreferences records the locked
 * flag and follows the user's health score link to fetch the latest score. That second request
 * runs on its own subscription, so the returned Observable emits the user without waiting for it.
 * The score, its components and its subscores are written to AppPreferences, and lastHealthScore
 * lets a changed score expire the cached timeline event.
 */
package com.ralnoto.tracker.shared.features.healthscore

import api.service.UserService
import app.domain.core.Cancellable
import app.network.paging.findEstablishedPath
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreComponentsModel
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreSubScoreModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class HealthScoreUpdateRepository(private val prefs: AppPreferences,
    private val userDataSource: UserService,
    private val healthScoreDataSource: HealthScoreRepository) : Cancellable {

    /**
     * Score string last written by this instance. It starts empty, so the first score received
     * always counts as a change.
     */
    private var lastHealthScore = ""

    private fun saveHealthScoreToSharedPreferences(model: UserModel) {
        // A missing custom block or a missing flag counts as unlocked.
        val isLocked = model.custom?.lockedHealthscore ?: false

        prefs.setHsLockedFlag(isLocked)
        // Without links or a matching relation nothing is fetched, and only the locked flag is
        // updated.
        model.links?.let { it.findEstablishedPath("http://fenveria.com/rels#healthscores") }
                ?.let {
                    healthScoreDataSource.getLatestHealthScore(it)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { healthScoreModel ->
                                        healthScoreModel?.score?.roundToInt()?.let { score ->
                                            val scoreString = score.toString()

                                            // The score is rounded before it is stored, e.g. 734.6
                                            // becomes 735 and is kept as "735". A null model or
                                            // null score skips every write below.
                                            prefs.setHsValidFlag(scoreString.isNotEmpty())
                                            // While locked, the value is cleared to null even
                                            // though the valid flag has just been set.
                                            prefs.setHsValue(
                                                    if (isLocked) null else scoreString)

                                            // Components and subscores are handled independently,
                                            // so one can be saved while the other is only logged
                                            // as missing.
                                            healthScoreModel.components?.let { components -> saveComponents(components) } ?: ErrorReporter.logDebug(
                                                    "Healthscore components not available")
                                            healthScoreModel.subscores?.let { subScores -> saveSubScores(subScores) } ?: ErrorReporter.logDebug(
                                                    "Healthscore subScores not available")

                                            // Only a changed score expires the timeline cache, so
                                            // repeated refreshes that return the same score keep
                                            // the cache.
                                            if (lastHealthScore != scoreString) {
                                                lastHealthScore = scoreString
                                                CacheManager.instance
                                                        .expire(
                                                                AnalyticsEvent.GET_TIMELINE)
                                            }
                                        }
                                    },
                                    {
                                        ErrorReporter.logException(it)
                                    }
                            )
                }
    }

    private fun saveComponents(model: HealthScoreComponentsModel) {
        // Null parts pass through as null. Present ones are converted with toInt rather than
        // rounded like the overall score.
        val lifestyle = model.lifestyle?.let { it.toInt() }
        val body = model.body?.let { it.toInt() }
        val feelings = model.feelings?.let { it.toInt() }
        prefs.setLifestyleBodyFeelingsScores(lifestyle, body, feelings)
    }

    private fun saveSubScores(model: HealthScoreSubScoreModel) {
        prefs.setHealthScoreSubscores(model.movement,
                model.nutrition, model.indulgences, model.stress, model.sleep, model.mindfulness)
    }

    fun updateHealthScoreInSharedPreferences(): Observable<UserModel> {
        // The stored locked flag is passed to getUser, and preferences are updated only when the
        // returned user has valid == true; null or false leaves them untouched. Errors are logged
        // and still reach the subscriber.
        return userDataSource.getUser(prefs.isHsLocked)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { if (it.valid == true) saveHealthScoreToSharedPreferences(it) }
                .doOnError { ErrorReporter.logException(it) }
                .toObservable()
    }

    override fun cancel() {
        super.cancel()
    }

}
