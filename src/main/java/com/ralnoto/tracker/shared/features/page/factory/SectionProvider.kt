/*
 * Turns a section type string into the use case that supplies that page section's data. Each
 * repository is held as a Kotlin Lazy, so only those a requested type needs are created, on first
 * use, and they are reused afterwards. A new use case object is built on every request. Types with
 * no branch, such as PROGRAMS, WHATSNEXT and HS_SUMMARY, and any unknown string get one shared use
 * case that emits an empty collection.
 */
package com.ralnoto.tracker.shared.features.page.factory

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import app.domain.repository.SectionUseCaseFactory

import com.ralnoto.tracker.shared.features.sections.achievements.domain.AchievementSectionsUseCase
import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionUseCase
import com.ralnoto.tracker.shared.features.challenges.domain.ChallengesSectionUseCase
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import com.ralnoto.tracker.shared.features.dashboard.usecase.ObserveDashboardItemsUseCase
import com.ralnoto.tracker.shared.features.goals.section.model.ActiveGoalsSectionUseCase
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository
import com.ralnoto.tracker.shared.features.healthscore.domain.GetHealthscoreSectionUseCase
import com.ralnoto.tracker.shared.features.healthscore.section.repository.HealthscoreSectionRepository
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository
import com.ralnoto.tracker.shared.features.messages.section.domain.usecase.GetTodayMessagesSectionUseCase
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersLastSyncFlow
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository
import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository
import com.ralnoto.tracker.shared.features.wheel.domain.WheelScreenUseCase
import com.ralnoto.tracker.shared.features.wheel.domain.WheelSectionRepository
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.JoinedProgramSessionsUseCase
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.ProgramSessionsRepository

import io.reactivex.Observable

/**
 * Calling value on any of these Lazy parameters computes the repository on first access and caches
 * it, so a repository for a section that is never requested is never built.
 */
open class SectionProvider(
    private val hsSectionRepository: Lazy<HealthscoreSectionRepository>,
    private val messagesSectionRepository: Lazy<MessageRepository>,
    private val goalsSectionRepository: Lazy<GoalsSectionRepository>,
    private val articlesSectionRepository: Lazy<ArticlesSectionRepository>,
    private val dashboardRepository: Lazy<DashboardRepository>,
    private val challengesSectionRepository: Lazy<ChallengesSectionRepository>,
    private val achievementsSectionRepository: Lazy<AchievementsRepository>,
    private val wheelSectionRepository: Lazy<WheelSectionRepository>,
    private val whatsNextMessagesRepository: Lazy<WhatsNextAchievementsRepository>,
    private val programSessionsRepository: Lazy<ProgramSessionsRepository>,
    private val trackersRepository: Lazy<TrackersRepository>
) : SectionUseCaseFactory {

    // Fallback for section types without a use case: emits an empty collection.
    private val emptySection: Lazy<PageSectionUseCase> = lazy {
        // Created once, on the first unmatched request, and the same instance is returned for
        // every later unmatched type.
        object : PageSectionUseCase {
            override fun invoke(): Observable<DomainModelCollection> {
                // A subscriber gets one empty DomainModelCollection and then completion. For
                // example, requesting "hs_summary" yields exactly that.
                return Observable.just(DomainModelCollection(emptyList()))
            }
        }
    }

    /**
     * Matching is exact and case-sensitive against the SectionType strings: "healthscore" gets the
     * healthscore use case, while "HealthScore" falls to the empty fallback.
     */
    override fun createSectionUseCase(sectionType: String): PageSectionUseCase {
        // The enum strings are all distinct, so the order of the branches does not change the
        // result.
        return when (sectionType) {
            SectionType.HEALTHSCORE.getMessage() -> GetHealthscoreSectionUseCase(hsSectionRepository.value)
            SectionType.MESSAGES.getMessage() -> GetTodayMessagesSectionUseCase(messagesSectionRepository.value)
            SectionType.DASHBOARD.getMessage() -> ObserveDashboardItemsUseCase(dashboardRepository.value)
            SectionType.GOALS.getMessage() -> ActiveGoalsSectionUseCase(goalsSectionRepository.value)
            SectionType.CHALLENGES.getMessage() -> ChallengesSectionUseCase(challengesSectionRepository.value)
            SectionType.ARTICLES.getMessage() -> ArticlesSectionUseCase(articlesSectionRepository.value)
            SectionType.ACHIEVEMENTS.getMessage() -> AchievementSectionsUseCase(achievementsSectionRepository.value)
            // WHEEL is the only section that needs two repositories, and both are resolved at this
            // point.
            SectionType.WHEEL.getMessage() -> WheelScreenUseCase(wheelSectionRepository.value, whatsNextMessagesRepository.value)
            SectionType.JOINED_PROGRAM_SESSIONS.getMessage() -> JoinedProgramSessionsUseCase(programSessionsRepository.value)
            SectionType.TRACKERS_LAST_SYNC.getMessage() -> TrackersLastSyncFlow(trackersRepository.value)
            else -> emptySection.value
        }
    }
}
