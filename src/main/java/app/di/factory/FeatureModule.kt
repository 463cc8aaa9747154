/*
 * Builds the repositories behind the feature sections, each by a fresh constructor call using only
 * the arguments passed in. Some outputs feed other methods here: provideMessagesDataSource and
 * provideUrisDataSource feed provideMessagesRepository, and provideHealthscoreDataSource feeds
 * provideHealthscoreUpdateRepository, whose result can in turn feed provideWheelRepository. The
 * Localizer, AppPreferences, ScoreRepository and HealthScorePreferenceStore parameters come from
 * the caller. Each method returns its result under the declared type rather than the concrete
 * class.
 */
package app.di.factory

import android.content.Context
import app.features.messages.data.MessageRepository as MessagesDataSourceImpl
import app.catalog.repository.CatalogUriFetcher
import app.catalog.repository.ScoreRepository
import api.service.CatalogUriService
import api.healthscore.HealthScorePreferenceStore
import app.domain.core.Localizer
import app.data.assets.AssetsPageDataSource
import app.domain.repository.PageRepository
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.features.achievements.repository.AchievementsRepositoryImpl
import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository
import com.ralnoto.tracker.shared.features.articles.section.data.ArticlesSectionRepositoryImpl
import com.ralnoto.tracker.shared.features.challenges.repository.ChallengesSectionRepositoryImpl
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository
import com.ralnoto.tracker.shared.features.comparison.repository.ComparisonRepository
import com.ralnoto.tracker.shared.features.comparison.repository.ComparisonRepositoryImpl
import com.ralnoto.tracker.shared.features.dashboard.today.data.DashboardItemsRepository
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import com.ralnoto.tracker.shared.features.goals.section.repository.GoalsSectionRepositoryImpl
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository
import com.ralnoto.tracker.shared.features.hsgreeting.repository.HsDetailsGreetingRepositoryImpl
import com.ralnoto.tracker.shared.features.hsgreeting.domain.BaseHsDetailsGreetingRepository
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepositoryImpl
import com.ralnoto.tracker.shared.features.messages.repository.MessagesDataSource
import com.ralnoto.tracker.shared.features.healthscore.HealthScoreUpdateRepository
import com.ralnoto.tracker.shared.features.healthscore.WheelEmitter
import com.ralnoto.tracker.shared.features.healthscore.WheelUiStateRepository
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectionRepository
import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepositoryImpl
import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository
import com.ralnoto.tracker.shared.features.whatsnew.data.WhatsNewMessagesRepository
import com.ralnoto.tracker.shared.features.whatsnew.data.WhatsNewMessagesRepositoryImpl
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepositoryImpl

class FeatureModule {

    /**
     * Builds GoalsSectionRepositoryImpl from the given Localizer; provideLinkRouter passes the
     * same kind of argument to the challenges repository.
     */
    fun provideFeatureLinks(
        linkBuilder: Localizer
    ): GoalsSectionRepository = GoalsSectionRepositoryImpl(linkBuilder)

    /**
     * Returns an AssetsPageDataSource built from the Context, typed as PageRepository.
     */
    fun provideQueueRepository(
        appContext: Context
    ): PageRepository =
        AssetsPageDataSource(appContext)

    /**
     * Combines a messages data source and a catalog URI service; each call yields a new
     * MessageRepositoryImpl.
     */
    fun provideMessagesRepository(
        messagesSectionDataSource: MessagesDataSource,
        urisDataSource: CatalogUriService
    ): MessageRepository =
        MessageRepositoryImpl(messagesSectionDataSource, urisDataSource)

    /**
     * ProgramsModule.createProgramsRepository takes the same CatalogUriService type, so one
     * instance from here can serve both.
     */
    fun provideUrisDataSource(): CatalogUriService = CatalogUriFetcher()

    fun provideHealthscoreDataSource(): HealthScoreRepository = HealthScoreRepositoryImpl()

    fun provideMessagesDataSource(): MessagesDataSource = MessagesDataSourceImpl()

    /**
     * Hands preferences, the score repository and the health score repository to
     * HealthScoreUpdateRepository in the order they are declared.
     */
    fun provideHealthscoreUpdateRepository(
        sharedPreferencesManager: AppPreferences,
        userDataSource: ScoreRepository,
        healthScoreDataSource: HealthScoreRepository
    ): HealthScoreUpdateRepository =
        HealthScoreUpdateRepository(sharedPreferencesManager, userDataSource, healthScoreDataSource)

    /**
     * This provider, the next one and provideSessionDefaults take no arguments and call
     * no-argument constructors.
     */
    fun provideHealthscoreStatsRepository(): ArticlesSectionRepository =
        ArticlesSectionRepositoryImpl()

    fun provideHealthscoreTrackerRepository(): AchievementsRepository =
        AchievementsRepositoryImpl()

    fun provideLinkRouter(linkBuilder: Localizer): ChallengesSectionRepository =
        ChallengesSectionRepositoryImpl(linkBuilder)

    fun provideSessionDefaults(): WhatsNextAchievementsRepository =
        WhatsNextAchievementsRepositoryImpl()

    /**
     * The same two inputs, a HealthScorePreferenceStore and a ScoreRepository, also build the
     * greeting repository in provideHealthscoreFeatureRepository.
     */
    fun provideHealthscoreSummaryRepository(
        healthscoreDataSource: HealthScorePreferenceStore,
        userDataSource: ScoreRepository
    ): ComparisonRepository =
        ComparisonRepositoryImpl(healthscoreDataSource, userDataSource)

    /**
     * Builds a WheelEmitter exposed as WheelSectionRepository; the HealthScoreUpdateRepository
     * argument can be the one provideHealthscoreUpdateRepository returns, while the
     * WheelUiStateRepository comes from the caller.
     */
    fun provideWheelRepository(
        healthscoreDataSource: HealthScorePreferenceStore,
        healthscoreUpdateRepository: HealthScoreUpdateRepository,
        wheelUiStateRepository: WheelUiStateRepository
    ): WheelSectionRepository =
        WheelEmitter(healthscoreDataSource, healthscoreUpdateRepository, wheelUiStateRepository)

    fun provideHealthscoreFeatureRepository(
        healthscoreDataSource: HealthScorePreferenceStore,
        userDataSource: ScoreRepository
    ): BaseHsDetailsGreetingRepository =
        HsDetailsGreetingRepositoryImpl(healthscoreDataSource, userDataSource)

    /**
     * The constructor call passes the Context first and the preferences second, the reverse of
     * this method's parameter order.
     */
    fun provideGoalsRepository(
        sharedPreferencesManager: AppPreferences,
        appContext: Context
    ): WhatsNewMessagesRepository = WhatsNewMessagesRepositoryImpl(appContext, sharedPreferencesManager)

    /**
     * Builds DashboardItemsRepository from preferences alone and returns it as the
     * DashboardRepository.
     */
    fun provideLegacySettings(
        sharedPreferencesManager: AppPreferences
    ): DashboardRepository =
        DashboardItemsRepository(sharedPreferencesManager)
}
