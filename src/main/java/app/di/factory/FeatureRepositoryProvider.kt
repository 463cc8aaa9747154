/*
 * Builds the repositories, use cases and section sources of the summary features by wrapping each
 * given dependency in its concrete class and returning it under an interface or base type. The
 * class has no fields and keeps no reference to anything it returns, so callers decide which
 * instances are shared. Most methods form chains where one factory's result is the next one's
 * input, for example createMentalScoreRepository then createMentalScoreUseCase, or
 * createNetworkMessagesSource, then createNetworkMessagesRepository, then
 * createSubscoreMessageCounter. A HealthScorePreferenceStore backs the seven score repositories,
 * and a ScoreRepository backs the lifestyles, diet options, summary and timeline repositories, the
 * last two together with a HealthScoreRepository.
 */
package app.di.factory

import api.service.CountSource
import api.healthscore.HealthScorePreferenceStore
import app.catalog.repository.MessageCountRepository
import app.catalog.repository.ScoreRepository
import com.ralnoto.tracker.shared.features.summary.activity.data.ActivityScoreRepositoryImpl
import com.ralnoto.tracker.shared.features.summary.activity.domain.ActivityScoreRepository
import com.ralnoto.tracker.shared.features.summary.activity.domain.DashboardItemsProvider
import com.ralnoto.tracker.shared.features.summary.activity.domain.GetActivityScoreUseCase
import com.ralnoto.tracker.shared.features.bodyvalues.data.BodyValuesRepositoryImpl
import com.ralnoto.tracker.shared.features.bodyvalues.domain.BodyValuesRepository
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import com.ralnoto.tracker.shared.features.dietoptions.data.DietOptionsRepositoryImpl
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsRepository
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummarySectionSource
import com.ralnoto.tracker.shared.features.healthscore.summary.repository.HsSummaryRepositoryImpl
import com.ralnoto.tracker.shared.features.healthscore.summary.repository.HsSummaryRepository
import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineUseCase
import com.ralnoto.tracker.shared.features.healthscore.timeline.data.HsTimelineRepositoryImpl
import com.ralnoto.tracker.shared.features.hsTimeline.data.HsTimelineDataSource
import com.ralnoto.tracker.shared.features.summary.indulgences.data.IndulgencesRepositoryImpl
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.GetIndulgencesScoreUseCase
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.IndulgencesRepository
import com.ralnoto.tracker.shared.features.lifestyles.data.LifestylesRepositoryImpl
import com.ralnoto.tracker.shared.features.mentalscore.data.MentalScoreRepositoryImpl
import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreRepository
import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreUseCase
import com.ralnoto.tracker.shared.features.mindfulness.data.MindfulnessScoreRepositoryImpl
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreRepository
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreUseCase
import com.ralnoto.tracker.shared.features.nutrition.data.NutritionScoreRepositoryImpl
import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreRepository
import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreUseCase
import com.ralnoto.tracker.shared.features.summary.physical.data.PhysicalHealthRepositoryImpl
import com.ralnoto.tracker.shared.features.summary.physical.domain.GetPhysicalScoreUseCase
import com.ralnoto.tracker.shared.features.summary.physical.domain.PhysicalHealthRepository
import com.ralnoto.tracker.shared.features.sleepscore.data.SleepScoreRepositoryImpl
import com.ralnoto.tracker.shared.features.sleepscore.domain.GetSleepScoreUseCase
import com.ralnoto.tracker.shared.features.sleepscore.domain.SleepScoreRepository
import com.ralnoto.tracker.shared.features.sleepscore.domain.SleepSummaryCollectionUseCase
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SmokingHabitsRepository
import com.ralnoto.tracker.shared.features.subscore.data.SubscoreMessagesRepository
import com.ralnoto.tracker.shared.features.subscore.data.SubscoreMessagesRepositoryImpl
import com.ralnoto.tracker.shared.features.subscore.domain.GetSubscoreMessageCounterUseCase
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersListFlow
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository
import com.ralnoto.tracker.shared.features.videoprograms.datasource.VideoProgramsRemoteDataSource
import com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsSectionRepository
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository

class FeatureRepositoryProvider {

    /**
     * Wraps the ScoreRepository in LifestylesRepositoryImpl and returns it typed as
     * SmokingHabitsRepository, so callers see only that interface.
     */
    fun createUserNetworkRepository(userNetworkDataSource: ScoreRepository): SmokingHabitsRepository {
        return LifestylesRepositoryImpl(userNetworkDataSource)
    }

    /**
     * Repository step of the sleep chain; its result is the input createSleepScoreUseCase expects.
     */
    fun createSleepScoreSource(healthscoreDataSource: HealthScorePreferenceStore): SleepScoreRepository {
        return SleepScoreRepositoryImpl(healthscoreDataSource)
    }

    /**
     * Builds DietOptionsRepositoryImpl over the same kind of ScoreRepository that
     * createUserNetworkRepository takes.
     */
    fun createUserSummarySource(userNetworkDataSource: ScoreRepository): DietOptionsRepository {
        return DietOptionsRepositoryImpl(userNetworkDataSource)
    }

    /**
     * Needs no input; the CountSource it returns is the input of createNetworkMessagesRepository.
     */
    fun createNetworkMessagesSource(): CountSource {
        return MessageCountRepository()
    }

    /**
     * createBaseDashboardUseCase takes the same DashboardRepository type, so one repository
     * instance can back both results.
     */
    fun createDashboardSource(dashboardRepository: DashboardRepository): DashboardItemsProvider {
        return DashboardItemsProvider(dashboardRepository)
    }

    /**
     * No goals repository is built in this class; the caller supplies the GoalsSectionRepository
     * directly.
     */
    fun createGoalsSource(goalsRepository: GoalsSectionRepository): ActiveGoalsSectionUseCase {
        return ActiveGoalsSectionUseCase(goalsRepository)
    }

    /**
     * Returns VideoProgramsRemoteDataSource, built with no arguments, typed as
     * AvailableProgramsSectionRepository.
     */
    fun createLocalSource(): AvailableProgramsSectionRepository {
        return VideoProgramsRemoteDataSource()
    }

    /**
     * Repository step of the activity chain; pass the result to createActivityScoreUseCase.
     */
    fun createActivityScoreSource(healthscoreDataSource: HealthScorePreferenceStore): ActivityScoreRepository {
        return ActivityScoreRepositoryImpl(healthscoreDataSource)
    }

    /**
     * BodyValuesRepositoryImpl takes no dependencies here, unlike the other repositories this
     * class builds.
     */
    fun createDefaultSource(): BodyValuesRepository {
        return BodyValuesRepositoryImpl()
    }

    /**
     * Passes the two sources to HsSummaryRepositoryImpl in this order: the ScoreRepository first,
     * then the HealthScoreRepository.
     */
    fun createHsSummarySectionRepository(
        userDataSource: ScoreRepository,
        healthScoreDataSource: HealthScoreRepository
    ): HsSummaryRepository {
        return HsSummaryRepositoryImpl(
            userDataSource,
            healthScoreDataSource
        )
    }

    /**
     * Second step of the summary chain; takes the repository from
     * createHsSummarySectionRepository.
     */
    fun createHsSummarySection(
        hsSummarySectionRepository: HsSummaryRepository
    ): HsSummarySectionSource {
        return HsSummarySectionSource(hsSummarySectionRepository)
    }

    /**
     * Takes the repository produced by createActivityScoreSource.
     */
    fun createActivityScoreUseCase(activityScoreRepository: ActivityScoreRepository): GetActivityScoreUseCase {
        return GetActivityScoreUseCase(activityScoreRepository)
    }

    /**
     * No trackers repository is built here; the caller supplies the TrackersRepository that
     * TrackersListFlow wraps.
     */
    fun createTrackersUseCase(trackersRepository: TrackersRepository): TrackersListFlow {
        return TrackersListFlow(trackersRepository)
    }

    /**
     * Takes the same two sources as createHsSummarySectionRepository and returns
     * HsTimelineRepositoryImpl typed as HsTimelineDataSource, the input of
     * createHsTimelineSection.
     */
    fun createHsTimelineSectionSource(
        userDataSource: ScoreRepository,
        healthScoreDataSource: HealthScoreRepository
    ): HsTimelineDataSource {
        return HsTimelineRepositoryImpl(userDataSource, healthScoreDataSource)
    }

    fun createHsTimelineSection(
        hsTimelineSectionRepository: HsTimelineDataSource
    ): HsTimelineUseCase {
        return HsTimelineUseCase(hsTimelineSectionRepository)
    }

    /**
     * Needs the repository from createIndulgencesRepository, which must therefore be called first
     * even though it is declared below.
     */
    fun createIndulgencesUseCase(
        indulgencesRepository: IndulgencesRepository
    ): GetIndulgencesScoreUseCase {
        return GetIndulgencesScoreUseCase(indulgencesRepository)
    }

    fun createIndulgencesRepository(healthscoreDataSource: HealthScorePreferenceStore): IndulgencesRepository {
        return IndulgencesRepositoryImpl(healthscoreDataSource)
    }

    fun createMentalScoreUseCase(mentalScoreRepository: MentalScoreRepository): MentalScoreUseCase {
        return MentalScoreUseCase(mentalScoreRepository)
    }

    /**
     * Repository step of the mental chain; createMentalScoreUseCase above consumes its result.
     */
    fun createMentalScoreRepository(healthscoreDataSource: HealthScorePreferenceStore): MentalScoreRepository {
        return MentalScoreRepositoryImpl(healthscoreDataSource)
    }

    /**
     * Repository step of the mindfulness chain; createMindfulnessScoreUseCase below consumes its
     * result.
     */
    fun createMindfulnessScoreRepository(healthscoreDataSource: HealthScorePreferenceStore): MindfulnessScoreRepository {
        return MindfulnessScoreRepositoryImpl(healthscoreDataSource)
    }

    fun createMindfulnessScoreUseCase(mindfulnessScoreRepository: MindfulnessScoreRepository): MindfulnessScoreUseCase {
        return MindfulnessScoreUseCase(mindfulnessScoreRepository)
    }

    fun createNutritionScoreUseCase(nutritionScoreRepository: NutritionScoreRepository): NutritionScoreUseCase {
        return NutritionScoreUseCase(nutritionScoreRepository)
    }

    /**
     * Repository step of the nutrition chain; createNutritionScoreUseCase above consumes its
     * result.
     */
    fun createNutritionScoreRepository(healthscoreDataSource: HealthScorePreferenceStore): NutritionScoreRepository {
        return NutritionScoreRepositoryImpl(healthscoreDataSource)
    }

    fun createPhysicalHealthUseCase(physicalHealthRepository: PhysicalHealthRepository): GetPhysicalScoreUseCase {
        return GetPhysicalScoreUseCase(physicalHealthRepository)
    }

    /**
     * Repository step of the physical chain; createPhysicalHealthUseCase above consumes its
     * result.
     */
    fun createPhysicalHealthRepository(healthscoreDataSource: HealthScorePreferenceStore): PhysicalHealthRepository {
        return PhysicalHealthRepositoryImpl(healthscoreDataSource)
    }

    fun createSleepScoreUseCase(sleepScoreRepository: SleepScoreRepository): GetSleepScoreUseCase {
        return GetSleepScoreUseCase(sleepScoreRepository)
    }

    /**
     * Builds SleepSummaryCollectionUseCase from a DashboardRepository, the same input type that
     * createDashboardSource takes.
     */
    fun createBaseDashboardUseCase(baseDashboardRepository: DashboardRepository): SleepSummaryCollectionUseCase {
        return SleepSummaryCollectionUseCase(baseDashboardRepository)
    }

    /**
     * Last step of the message chain, after createNetworkMessagesSource and
     * createNetworkMessagesRepository.
     */
    fun createSubscoreMessageCounter(
        subscoreMessageCounterRepository: SubscoreMessagesRepository
    ): GetSubscoreMessageCounterUseCase {
        return GetSubscoreMessageCounterUseCase(subscoreMessageCounterRepository)
    }

    /**
     * Middle step of the message chain: wraps the CountSource from createNetworkMessagesSource.
     */
    fun createNetworkMessagesRepository(networkMessagesDataSource: CountSource): SubscoreMessagesRepository {
        return SubscoreMessagesRepositoryImpl(networkMessagesDataSource)
    }
}
