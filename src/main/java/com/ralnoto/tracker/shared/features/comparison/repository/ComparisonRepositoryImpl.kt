/*
 * Builds comparison models by pairing score values from the preference store with aggregate
 * averages fetched from the user service. The overall stream uses combineLatest, so after both
 * sources have emitted, each new stored score is paired again with the latest aggregate. The
 * category stream zips subscores, components and the category aggregate by position, so it emits
 * only when all three have produced a matching item. Both streams subscribe on the io scheduler
 * and deliver results on the computation scheduler, and each getter access or call builds a new
 * stream.
 */
package com.ralnoto.tracker.shared.features.comparison.repository

import api.healthscore.HealthScorePreferenceStore
import api.service.UserService
import app.domain.model.DomainModel
import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.features.comparison.domain.ComparisonDomainModel
import com.ralnoto.tracker.shared.network.models.AggregateScoreModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class ComparisonRepositoryImpl(
    private var healthScoreEmitterDataSource: HealthScorePreferenceStore,
    private val userDataSource: UserService
) : ComparisonRepository {

    /*
    Returns health score comparison between healthScore and average healthScore.
     */
    override val overallComparison: Observable<DomainModel>
        get() = Observable.combineLatest<String, AggregateScoreModel, DomainModel>(
            healthScoreEmitterDataSource.hsValue,
            userDataSource.fetchAggregateScore().toObservable()
        ) { healthScore, averageHealthScoreAggregate ->
            toDomainModel(healthScore, averageHealthScoreAggregate)
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())

    /*
    Returns health score comparison between subscores and average subscore for a certain subscore category.
     */
    override fun getSubscoreComparison(category: Category): Observable<DomainModel> {
        // Zip matches the nth item of each source, so it emits no more items than the source that
        // emits fewest.
        return Observable.zip<Subscores, Components, AggregateScoreModel, DomainModel>(
            healthScoreEmitterDataSource.subscores,
            healthScoreEmitterDataSource.components,
            userDataSource.fetchAggregateScoreByCategory(category).toObservable()
        ) { subscores, components, averageHealthScoreAggregate ->
            toSubscoreDomainModel(category, subscores, components, averageHealthScoreAggregate)
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
    }

    /**
     * toIntOrNull turns stored text that is empty or not a number into a null score instead of
     * throwing. roundToInt rounds ties upward, so a mean of 72.5 becomes 73, and a null mean stays
     * null.
     */
    private fun toDomainModel(
        healthScore: String,
        averageHealthScoreAggregate: AggregateScoreModel
    ): ComparisonDomainModel {
        return ComparisonDomainModel(
            healthScore.toIntOrNull(),
            averageHealthScoreAggregate.mean?.roundToInt()
        )
    }

    private fun toSubscoreDomainModel(
        category: Category,
        subscores: Subscores,
        components: Components,
        averageHealthScoreAggregate: AggregateScoreModel
    ): ComparisonDomainModel {
        // Mental wellbeing and physical health are read from components, while the other five
        // categories are read from subscores. Any other category throws inside the zip function,
        // and RxJava then ends the stream with onError.
        val healthScore = when (category) {
            Category.ASSESSMENT_ACTIVITY -> subscores.movement
            Category.ASSESSMENT_SLEEP -> subscores.sleep
            Category.ASSESSMENT_INDULGENCES -> subscores.indulgences
            Category.ASSESSMENT_MENTALWELLBEING -> components.feeling
            Category.ASSESSMENT_MINDFULNESS -> subscores.mindfulness
            Category.ASSESSMENT_NUTRITION -> subscores.nutrition
            Category.ASSESSMENT_PHYSICALHEALTH -> components.body
            else -> throw Exception("Subscore data for $category not found")
        }
        // The category value is converted with toInt, while the average is rounded. A null on
        // either side gives a null field rather than an error.
        return ComparisonDomainModel(
            healthScore?.toInt(),
            averageHealthScoreAggregate.mean?.roundToInt()
        )
    }
}
