/*
 * Converts domain models for the "me" screen into UI section items, choosing the UI type from the
 * model's runtime class in a single when expression. Most branches copy fields, parse image
 * strings into Uri values or look up string resources through appContext. Action branches hold
 * lambdas that start an activity only when the UI later invokes them. Models that no branch
 * recognizes go to the external mappers in order, and the first non-null result wins. If none of
 * them match, the miss is logged and null is returned.
 */
package com.ralnoto.tracker.shared.features.me.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.mitefen.R
import app.domain.model.DomainModel
import sections.model.ActionItem
import sections.model.LinkItem
import sections.model.SectionItem
import sections.model.TitleItem
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import com.ralnoto.tracker.legacy.activities.articles.ArticlesCategoriesActivity
import com.ralnoto.tracker.legacy.features.achievements.CoachAchievementsActivity
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.view.dashboard.ServiceKeys
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.partnerprograms.ProgramDomainToUiMapper
import com.ralnoto.tracker.shared.features.sections.achievements.domain.AchievementsTitleDomainModel
import com.ralnoto.tracker.shared.features.sections.achievements.domain.LatestAchievementDomainModel
import com.ralnoto.tracker.shared.features.sections.achievements.domain.SeeAllAchievementsDomainModel
import com.ralnoto.tracker.shared.features.sections.achievements.domain.UpcomingAchievementsDomainModel
import com.ralnoto.tracker.shared.features.sections.achievements.presentation.LatestAchievementUiModel
import com.ralnoto.tracker.shared.features.sections.achievements.presentation.UpcomingAchievementUiModel
import com.ralnoto.tracker.shared.features.sections.achievements.presentation.UpcomingAchievementsUiModel
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticleDomainModel
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesTitleDomainModel
import com.ralnoto.tracker.shared.features.articles.section.domain.CardListModel
import com.ralnoto.tracker.shared.features.articles.section.domain.SeeAllArticlesDomainModel
import com.ralnoto.tracker.shared.features.articles.model.ArticleList
import com.ralnoto.tracker.shared.features.articles.model.ArticleMedia
import com.ralnoto.tracker.shared.features.challenges.domain.ChallengeDomainModel
import com.ralnoto.tracker.shared.features.challenges.domain.ChallengesEmptyState
import com.ralnoto.tracker.shared.features.challenges.domain.ChallengesTitleDomainModel
import com.ralnoto.tracker.shared.features.challenges.domain.SeeAllChallengesEntity
import com.ralnoto.tracker.shared.features.challenge.section.ChallengeType
import com.ralnoto.tracker.shared.features.challenge.section.JoinedChallengeSectionItemUiModel
import com.ralnoto.tracker.shared.features.challenge.section.NavigationSectionItemUiModel
import com.ralnoto.tracker.shared.features.goals.section.model.ActiveGoalDomainModel
import com.ralnoto.tracker.shared.features.revelation.action.LinkAction
import com.ralnoto.tracker.shared.features.healthscore.domain.HealthscoreComponentsDomainModel
import com.ralnoto.tracker.shared.features.healthscore.domain.HealthscoreMeDomainModel
import com.ralnoto.tracker.shared.features.healthscore.ui.model.HealthscoreComponentsUiModel
import com.ralnoto.tracker.shared.features.healthscore.ui.model.HealthscoreMeUiModel
import com.ralnoto.tracker.shared.features.messages.domain.MessageDomainCollection
import com.ralnoto.tracker.shared.features.messages.toViewModel
import com.ralnoto.tracker.shared.features.dashboard.messages.ui.model.MessagesCardUiModel

/**
 * The default externalMappers holds one ProgramDomainToUiMapper built with the same appContext.
 * Passing an empty collection makes every model without a branch here map to null.
 */
open class DomainToUiMapper(
    val appContext: Context,
    private val externalMappers: Collection<MeSectionsMapper> = listOf(ProgramDomainToUiMapper(appContext))
) : MeSectionsMapper {

    /**
     * The first matching `is` branch wins. Healthscore avatars are editable only when avatarUri is
     * null or empty. Missing component scores become 0, so lifestyle null and body 7 give (0, 7,
     * feeling, max). A missing challenge ranking position shows "-", so (null, 12) becomes ("-",
     * "12"). A challenge whose collection equals "media" is typed PHOTO and any other collection
     * DEFAULT.
     */
    override fun map(domainModel: DomainModel): SectionItem? = when (domainModel) {
        is HealthscoreMeDomainModel -> HealthscoreMeUiModel(
            healthscore = domainModel.healthscore,
            avatarUri = domainModel.avatarUri,
            editable = domainModel.avatarUri.isNullOrEmpty()
        )

        is HealthscoreComponentsDomainModel -> HealthscoreComponentsUiModel(
            domainModel.lifestyle ?: 0,
            domainModel.body ?: 0,
            domainModel.feeling ?: 0,
            domainModel.maxValue
        )

        is ActiveGoalDomainModel -> LinkAction(
            domainModel.imageUri?.let { Uri.parse(it) }, domainModel.title, {
                // The label is built only when the lambda runs, from the format resource. Its
                // "progress" and "target" tokens take the range's lower and upper bounds, so lower
                // 3 and upper 10 fill in "3" and "10".
                TextTemplate.replaceTokens(
                    it.getString(R.string.goal_card_active_progress_label_format),
                    "progress" to domainModel.progress.lower.toString(),
                    "target" to domainModel.progress.upper.toString()
                )
            }, domainModel.link
        )

        is CardListModel -> ArticleList(
            domainModel.items.map {
                // An item that is not an ArticleDomainModel still yields an ArticleMedia, with
                // null image, title and link. This keeps the list the same size and order as
                // items.
                val articleDomainModel = it as? ArticleDomainModel
                ArticleMedia(
                    articleDomainModel?.imageUri?.let { Uri.parse(it) },
                    articleDomainModel?.title,
                    articleDomainModel?.link
                )
            }
        )

        is SeeAllArticlesDomainModel -> ActionItem(appContext.getString(R.string.me_overview_see_all_articles)) {
            // Runs only when the item is triggered, handing the lambda's argument to
            // ArticlesCategoriesActivity.start.
            ArticlesCategoriesActivity.start(it)
        }

        is ArticlesTitleDomainModel -> TitleItem(appContext.getString(R.string.articles_title))
        is ChallengesTitleDomainModel -> TitleItem(appContext.getString(R.string.me_overview_challenges_section_title))
        is ChallengeDomainModel -> JoinedChallengeSectionItemUiModel(
            domainModel.imageUri?.let { Uri.parse(it) },
            domainModel.title,
            domainModel.ranking.let { (first, second) ->
                Pair(first?.toString() ?: "-", second?.toString() ?: "-")
            },
            domainModel.endDate,
            domainModel.link,
            if ("media" == domainModel.collection) ChallengeType.PHOTO else ChallengeType.DEFAULT
        )

        is ChallengesEmptyState -> NavigationSectionItemUiModel(domainModel.link) {
            // The bundle is rebuilt on each invocation and carries the challenges title string
            // under the ServiceKeys title-suffix key.
            val extras = Bundle().apply {
                putString(ServiceKeys.BUNDLE_KEY_CHALLENGES_TITLE_SUFFIX, appContext.getString(R.string.challenges_title))
            }
            // The target screen is picked by the fixed numeric id passed to createIntent along
            // with the extras. domainModel.link is given to the UI model separately and is not
            // used here.
            it.startActivity(ActivityWithArrowBack.createIntent(it, 43978, extras))
        }

        is SeeAllChallengesEntity -> LinkItem(
            appContext.getString(R.string.me_overview_see_all_challenges),
            domainModel.link
        )

        is AchievementsTitleDomainModel -> TitleItem(appContext.getString(R.string.me_overview_achievements_section_title))
        is LatestAchievementDomainModel -> LatestAchievementUiModel(
            domainModel.iconCode,
            domainModel.name,
            DateUtil.parseIsoDate(domainModel.earnedDate)
        )

        is UpcomingAchievementsDomainModel -> UpcomingAchievementsUiModel(domainModel.achievements.map {
            // Each upcoming achievement's name becomes its description, and the source order is
            // preserved.
            UpcomingAchievementUiModel(
                iconCode = it.iconCode,
                description = it.name
            )
        })

        is SeeAllAchievementsDomainModel -> ActionItem(appContext.getString(R.string.me_overview_see_all_achievements)) {
            // Builds an explicit Intent from the context the UI passes in, so it needs no stored
            // activity reference.
            it.startActivity(Intent(it, CoachAchievementsActivity::class.java))
        }

        is MessageDomainCollection -> MessagesCardUiModel(domainModel.items.map { it.toViewModel() })
        else -> {
            // External mappers are asked in iteration order, stopping at the first non-null
            // result. When all of them return null, ErrorReporter.d logs the model's string form
            // and the branch yields null.
            externalMappers.firstNotNullOfOrNull { it.map(domainModel) }
                ?: null.also { ErrorReporter.d("mapDomainEntitiesToUiState: no UiModel for $domainModel") }
        }
    }
}
