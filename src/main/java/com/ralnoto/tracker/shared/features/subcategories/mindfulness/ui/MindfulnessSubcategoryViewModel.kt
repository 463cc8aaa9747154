package com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui

import android.app.Application
import android.net.Uri
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.mitefen.R
import app.domain.model.DomainModelCollection
import sections.model.SectionItem
import sections.model.TitleItem
import app.di.factory.AppComponent
import app.features.categories.MessageCategory
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory
import com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsSectionInteractor
import com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsTitleDomainModel
import com.ralnoto.tracker.shared.features.content.videoprograms.domain.VideoProgramsDomainModel
import com.ralnoto.tracker.shared.features.videoprograms.ui.FeedItem
import com.ralnoto.tracker.shared.features.videoprograms.ui.VideoProgramUiModel
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreDomainModel
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreUseCase
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryUiModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class MindfulnessSubcategoryViewModel(app: Application) : HealthscoreSectionsViewModel(app) {

    @Inject
    lateinit var getMindfulnessScoreUseCase: MindfulnessScoreUseCase

    @Inject
    lateinit var buildAvailableProgramsSectionUseCase: AvailableProgramsSectionInteractor

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: SeeRelatedArticlesRepository

    @Inject
    lateinit var buildSubcategoryGoalsSectionUseCase: ActiveGoalsSectionUseCase

    /**
     * The lateinit use cases below are set by this call. Reading any of them before it throws
     * UninitializedPropertyAccessException, so it must stay ahead of refreshSections.
     */
    init {
        (app as AppComponent)
            .injector()
            .injectMindfulnessSubcategoryFragment(this)
        refreshSections()
    }

    private fun combineMindfulnessScore(
        mindfulnesScoreResult: MindfulnessScoreDomainModel,
        messageCounter: SubscoreMessageCounterDomainModel
    ): List<SectionItem> {
        // With no score value there is no summary item. This source then contributes an empty list
        // instead of a summary built from null.
        return if (mindfulnesScoreResult.value != null) {
            listOf(mapSummaryToUi(mindfulnesScoreResult, messageCounter))
        } else {
            emptyList()
        }
    }

    private fun toGoalsSection(domainData: DomainModelCollection) =
        mapToUiModelsWithGoals(domainData)

    private fun toAvailableProgramsSection(domainData: DomainModelCollection) =
        mapAvailableProgramsToUi(domainData)

    private fun toArticlesSection(domainData: DomainModelCollection) =
        mapToUiModels(domainData)

    /**
     * Each observable feeds one section: score summary, active goals, programs, available programs
     * and related articles. combineLatest emits only once both the score and the message counter
     * have emitted, and again on every later emission of either.
     */
    override fun sectionSources(): List<Observable<List<SectionItem>>> {
        return listOf(
            Observable.combineLatest(
                getMindfulnessScoreUseCase(),
                subscoreMessageCounterUseCase(MessageCategory.ASSESSMENT_MINDFULNESS),
                BiFunction(::combineMindfulnessScore)
            ),
            buildSubcategoryGoalsSectionUseCase.getActiveGoals(Category.MINDFULNESS).map(::toGoalsSection),
            loadProgramSections(ProgramCategory.MINDFULNESS),
            buildAvailableProgramsSectionUseCase.getAvailablePrograms(MessageCategory.MINDFULNESS).map(::toAvailableProgramsSection),
            buildSubcategoryArticlesSectionUseCase(WellbeingCategory.MINDFULNESS).map(::toArticlesSection)
        )
    }

    /**
     * Keeps the order of the domain items. A title model becomes a TitleItem and a program section
     * becomes a single FeedItem. Any other model is logged and dropped, so the result can be
     * shorter than the input.
     */
    private fun mapAvailableProgramsToUi(domainData: DomainModelCollection): List<SectionItem> {
        val availableProgramsSection = mutableListOf<SectionItem?>()
        domainData.items.forEach {
            // Stays null for unrecognised models, which leaves them out at the add below.
            var item: SectionItem? = null
            // Programs are sorted by importance, highest first, before numbering. The number label
            // is then 1-based in that sorted order, so three programs get counts "1", "2" and "3"
            // from most to least important.
            when (it) {
                is AvailableProgramsTitleDomainModel -> getAppString(R.string.available_programs_title)
                    .let { item = TitleItem(it) }
                is VideoProgramsDomainModel -> it.videoPrograms
                    // Programs with the highest importance come first
                    .sortedWith(compareByDescending { it.importance })
                    .mapIndexed { index, model ->
                        VideoProgramUiModel(
                            model.title,
                            model.body,
                            TextTemplate.replaceTokens(getAppString(R.string.program_number_label), "count" to (index + 1).toString()),
                            model.imageUri?.let(Uri::parse)
                        )
                    }
                    .let(::FeedItem)
                    .let { item = it }
                else -> ErrorReporter.logDebug("Invalid available programs section domain model: $it")
            }
            item?.let { availableProgramsSection += it }
        }
        return availableProgramsSection.filterNotNull()
    }

    /**
     * Reached only through combineMindfulnessScore, which has already checked that the score value
     * is non-null. The message and the feedback both come from that same value.
     */
    private fun mapSummaryToUi(
        scoreResult: MindfulnessScoreDomainModel,
        messageCounter: SubscoreMessageCounterDomainModel
    ) = SubcategorySummaryUiModel(
        iconResId = R.drawable.ic_mindfulness,
        title = getAppString(R.string.mindfulness_summary_title),
        scoreLevel = messageFor(scoreResult.value),
        feedback = formatScore(scoreResult.value),
        linkText = summaryAssessmentLinkMapper.headerLinkText(messageCounter, getApplication()),
        category = Category.ASSESSMENT_MINDFULNESS
    )

    /**
     * The annotation marks 0 to 1000 as the expected range. Returns null when no status resource
     * exists for the score; otherwise it returns the resolved string. This uses the status
     * resource, unlike the nutrition screen's detail resource.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun formatScore(@IntRange(from = 0, to = 1000) score: Int?):
        String? {
        return ScoreResourceMapper.instance
            .getScoreStatusRes(score)
            ?.let(::getAppString)
    }
}
