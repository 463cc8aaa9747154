/*
 * Chooses the use case that supplies a page section from its type key. Only the articles key is
 * answered here; any other key goes to SectionProvider. The eleven lazily supplied repositories
 * are forwarded to the parent unchanged and are not read in this class, so the articles path never
 * creates any of them.
 */
package com.mitefen.feature.articles.section

import com.mitefen.feature.articles.domain.ArticlesDomainModelProvider
import com.ralnoto.tracker.shared.features.page.factory.SectionProvider
import com.ralnoto.tracker.shared.features.page.factory.SectionType
import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository
import com.ralnoto.tracker.shared.features.healthscore.section.repository.HealthscoreSectionRepository
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository
import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectionRepository
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.ProgramSessionsRepository
import app.domain.repository.PageSectionUseCase

/**
 * The arguments are passed to SectionProvider positionally, in this order. Each is a Kotlin Lazy,
 * so a repository is built only when its value is first read.
 */
class ArticlesSectionFactory(
    hsSectionRepository: Lazy<HealthscoreSectionRepository>,
    messagesSectionRepository: Lazy<MessageRepository>,
    goalsSectionRepository: Lazy<GoalsSectionRepository>,
    articlesSectionRepository: Lazy<ArticlesSectionRepository>,
    dashboardRepository: Lazy<DashboardRepository>,
    challengesSectionRepository: Lazy<ChallengesSectionRepository>,
    achievementsSectionRepository: Lazy<AchievementsRepository>,
    wheelSectionRepository: Lazy<WheelSectionRepository>,
    whatsNextMessagesRepository: Lazy<WhatsNextAchievementsRepository>,
    programSessionsRepository: Lazy<ProgramSessionsRepository>,
    trackersRepository: Lazy<TrackersRepository>
) : SectionProvider(
    hsSectionRepository,
    messagesSectionRepository,
    goalsSectionRepository,
    articlesSectionRepository,
    dashboardRepository,
    challengesSectionRepository,
    achievementsSectionRepository,
    wheelSectionRepository,
    whatsNextMessagesRepository,
    programSessionsRepository,
    trackersRepository
) {
    /**
     * The key is compared by exact string equality with SectionType.ARTICLES.getMessage(), case
     * included. A matching key gets a new ArticlesDomainModelProvider, which needs no repository.
     * Any other string, unknown ones included, follows the parent's handling.
     */
    override fun createSectionUseCase(sectionType: String): PageSectionUseCase {
        return if (sectionType == SectionType.ARTICLES.getMessage()) {
            ArticlesDomainModelProvider()
        } else {
            super.createSectionUseCase(sectionType)
        }
    }
}
