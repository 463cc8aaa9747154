/*
 * Supplies the home screen's section machinery: one section factory built over eleven
 * repositories, an item adapter and a model mapper. Each repository arrives already built and is
 * wrapped in lazy { } only to fit the factory's Lazy parameters. The value already exists, so the
 * first access just returns the captured reference and no construction is deferred. The adapter
 * takes an image loader, an IntentResolver such as the one AppModule.provideDeeplinkingResolver
 * returns, and a ThemeManager. The class holds no state, and every call returns new instances.
 */
package com.mitefen.di

import android.content.Context
import com.mitefen.feature.articles.adapter.ArticlesAdapter
import com.mitefen.feature.articles.adapter.ArticlesSectionModelMapper
import com.mitefen.feature.articles.section.ArticlesSectionFactory
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository
import com.ralnoto.tracker.shared.features.healthscore.section.repository.HealthscoreSectionRepository
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectionRepository
import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository
import com.ralnoto.tracker.shared.features.me.ui.MeItemAdapter
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsMapper
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.ProgramSessionsRepository
import app.avatar.ImageLoader
import app.domain.repository.SectionUseCaseFactory
import app.theme.ThemeManager

class HomeModule {

    /**
     * Parameters map one-to-one onto named arguments, but some names differ: hsRepository feeds
     * hsSectionRepository, and whatsNextSectionRepository feeds whatsNextMessagesRepository. Keep
     * these pairings when renaming either side.
     */
    fun provideHomeSections(
        hsRepository: HealthscoreSectionRepository,
        messagesRepository: MessageRepository,
        goalsRepository: GoalsSectionRepository,
        articlesRepository: ArticlesSectionRepository,
        dashboardRepository: DashboardRepository,
        challengesSectionRepository : ChallengesSectionRepository,
        achievementsSectionRepository: AchievementsRepository,
        wheelSectionRepository: WheelSectionRepository,
        whatsNextSectionRepository: WhatsNextAchievementsRepository,
        programSessionsRepository: ProgramSessionsRepository,
        trackersRepository: TrackersRepository,
    ): SectionUseCaseFactory = ArticlesSectionFactory(
        hsSectionRepository = lazy { hsRepository },
        messagesSectionRepository = lazy { messagesRepository },
        goalsSectionRepository = lazy { goalsRepository },
        articlesSectionRepository = lazy { articlesRepository },
        dashboardRepository = lazy { dashboardRepository },
        challengesSectionRepository = lazy { challengesSectionRepository },
        achievementsSectionRepository = lazy { achievementsSectionRepository },
        wheelSectionRepository = lazy { wheelSectionRepository },
        whatsNextMessagesRepository = lazy { whatsNextSectionRepository },
        programSessionsRepository = lazy { programSessionsRepository },
        trackersRepository = lazy { trackersRepository },
    )

    /**
     * Passes the image loader first. ServicesModule.provideImageLoader hands the same three kinds
     * of objects to ArticlesListAdapter in a different order, so the two calls are not
     * interchangeable.
     */
    fun provideMeRouter(
        imageDownloadService: ImageLoader,
        deeplinkingResolver: IntentResolver,
        brandManager: ThemeManager,
    ): MeItemAdapter = ArticlesAdapter(imageDownloadService, deeplinkingResolver, brandManager)

    /**
     * The mapper needs only a Context and receives none of the repositories used by
     * provideHomeSections.
     */
    fun provideMeNavigator(
        appContext: Context,
    ): MeSectionsMapper = ArticlesSectionModelMapper(appContext)

}
