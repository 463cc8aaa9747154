/*
 * Builds the sleep subcategory screen from several reactive section sources: a sleep score card
 * combined with a message counter, active goals, programs, a sleep summary block and related
 * articles. Dependencies are injected in init before the first refreshSections call. Summary items
 * turn taps into SleepDestination values posted to sleepNavigationEvents, which the activity
 * observes and passes to the navigator.
 */
package com.ralnoto.tracker.shared.features.subcategories.sleep.ui

import android.app.Application
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData

import com.mitefen.R
import app.ui.util.ConsumableValue
import app.domain.model.DomainModel
import app.domain.model.DomainModelCollection
import sections.model.ActionItem
import sections.model.SectionItem
import app.di.factory.AppComponent
import app.features.categories.MessageCategory

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.sleepscore.domain.GetSleepScoreUseCase
import com.ralnoto.tracker.shared.features.sleepscore.domain.SleepSummaryCollectionUseCase
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepSummaryDomainModel
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepScoreDomainModel
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepSummaryLinkDomainModel
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepSummaryTitleDomainModel
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryUiModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepDestinationNavigator.SleepDestination
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.summary.SleepSummaryUiModel
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.summary.TitleWithButtonUiModel
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory

import io.reactivex.Observable


import javax.inject.Inject

class SleepSubcategoryViewModel(app: Application) :
    HealthscoreSectionsViewModel(app) {

    @Inject
    lateinit var getSleepScoreUseCase: GetSleepScoreUseCase

    @Inject
    lateinit var buildSubcategoryGoalsSectionUseCase: ActiveGoalsSectionUseCase

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: SeeRelatedArticlesRepository

    @Inject
    lateinit var getSleepSummarySectionUseCase: SleepSummaryCollectionUseCase

    /**
     * Each destination is wrapped in a ConsumableValue before posting. It is set with value, which
     * LiveData requires on the main thread; the click lambdas below run there.
     */
    val sleepNavigationEvents: MutableLiveData<ConsumableValue<SleepDestination>> = MutableLiveData<ConsumableValue<SleepDestination>>()

    /**
     * Injection must come first so the lateinit use cases are set before refreshSections runs;
     * otherwise reading them throws.
     */
    init {
        (app as AppComponent).injector().injectSleepSubcategoryFragment(this)
        refreshSections()
    }

    /**
     * Score is expected in 0..1000 or null. Returns null when the mapper has no text resource for
     * that score, so the card gets no feedback text.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun formatScore(
        @IntRange(from = 0, to = 1000)
        score: Int?,
    ): String? {
        return ScoreResourceMapper.getScoreSummaryRes(score)?.let {
            getAppString(it)
        }
    }

    /**
     * Maps each summary domain model to its UI item. Unknown model types are logged and dropped by
     * mapNotNull, so the result can be shorter than the input.
     */
    private fun mapSummaryItems(items: DomainModelCollection): List<SectionItem> {
        return items.items.mapNotNull {
            when (it) {
                is SleepSummaryTitleDomainModel -> {
                    TitleWithButtonUiModel(
                        title = getAppString(R.string.sleep_summary_title),
                        buttonText = getAppString(R.string.sleep_summary_button),
                        buttonIconResId = R.drawable.sleep_summary_button_icon
                    ) {
                        sleepNavigationEvents.value =
                            ConsumableValue(SleepDestination.ManualEntryDestination)
                    }
                }

                is SleepSummaryDomainModel -> {
                    SleepSummaryUiModel(
                        value = if (it.durationSeconds != null && it.durationSeconds > 0) {
                            DateUtil.formatDurationLocalized(
                                getApplication<Application>(),
                                it.durationSeconds
                            )
                        } else {
                            getAppString(R.string.table_no_data)
                        }
                    ) {
                        sleepNavigationEvents.value =
                            ConsumableValue(SleepDestination.SleepHistoryDestination)
                    }
                }

                is SleepSummaryLinkDomainModel -> {
                    // replaceFirstChar with titlecase upper-cases only the first character of the
                    // link text; the rest is left as it is.
                    ActionItem(getAppString(R.string.sleep_summary_connect_link).replaceFirstChar(Char::titlecase)) {
                        sleepNavigationEvents.value =
                            ConsumableValue(SleepDestination.ConnectionSettingsDestination)
                    }
                }

                else -> {
                    ErrorReporter.logDebug("Invalid sleep summary section domain model: $it")
                    null
                }
            }
        }
    }

    /**
     * Builds the score card. scoreLevel and feedback both come from the same nullable score, and
     * the link text depends on the sleep assessment message counter.
     */
    private fun mapSummaryToUi(
        sleepResult: SleepScoreDomainModel,
        messageCounter: SubscoreMessageCounterDomainModel,
    ): SectionItem {
        return SubcategorySummaryUiModel(
            iconResId = R.drawable.sleep_score_icon,
            title = getAppString(R.string.sleep_score_title),
            scoreLevel = messageFor(sleepResult.value),
            feedback = formatScore(sleepResult.value),
            linkText = summaryAssessmentLinkMapper.headerLinkText(
                messageCounter,
                getApplication(),
            ),
            category = Category.ASSESSMENT_SLEEP,
        )
    }

    override fun sectionSources(): List<Observable<List<SectionItem>>> {
        // combineLatest first emits once both the score and the counter have emitted, then again
        // whenever either emits. A null score gives an empty list, which leaves the card out.
        val sleepScoreSource = Observable.combineLatest<SleepScoreDomainModel, SubscoreMessageCounterDomainModel, List<SectionItem>>(
            getSleepScoreUseCase.invoke(),
            subscoreMessageCounterUseCase.invoke(MessageCategory.ASSESSMENT_SLEEP),
        ) { sleepResult,
            messageCounter,
            ->
            if (sleepResult.value == null) {
                // if there is no score, ignore the card
                return@combineLatest emptyList()
            }
            listOf(mapSummaryToUi(sleepResult, messageCounter))
        }
        val goalsSectionUiObservable = buildSubcategoryGoalsSectionUseCase.getActiveGoals(
            Category.SLEEP
        ).map { mapToUiModelsWithGoals(it) }
        val articlesSectionUiObservable =
            buildSubcategoryArticlesSectionUseCase.invoke(WellbeingCategory.SLEEP)
                .map { mapToUiModels(it) }
        val sleepSummarySectionUiObservable = getSleepSummarySectionUseCase.invoke().map { mapSummaryItems(it) }
        // The base class receives the sources in this fixed order: score, goals, programs,
        // summary, articles.
        return listOf(
            sleepScoreSource,
            goalsSectionUiObservable,
            loadProgramSections(ProgramCategory.SLEEP),
            sleepSummarySectionUiObservable,
            articlesSectionUiObservable,
        )
    }
}
