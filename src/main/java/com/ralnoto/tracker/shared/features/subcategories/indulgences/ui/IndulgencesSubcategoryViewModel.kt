/*
 * Builds the section streams for the indulgences screen and handles the smoking habits answer.
 * Construction injects the use cases, then has the base class refresh, which reads sectionSources.
 * That yields five observables in order: score summary, active goals, self-control programs,
 * smoking habits and related articles. Each smoking habits card keeps its label in a
 * MutableLiveData, and the choice dialog writes the saved answer back into that same instance.
 */
package com.ralnoto.tracker.shared.features.subcategories.indulgences.ui

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.mitefen.R
import app.di.factory.AppComponent
import app.features.categories.MessageCategory
import app.domain.model.DomainModelCollection
import sections.model.SectionItem
import sections.model.TitleItem
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.GetIndulgencesScoreUseCase
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.IndulgencesScoreDomainModel
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase
import com.ralnoto.tracker.shared.features.smokinghabits.ui.SmokingHabitsCardUiModel
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.GetSmokingHabitsSectionUseCase
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.NoSmokingHabitsDomainModel
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SaveSmokingHabitsUseCase
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SmokingHabitsDomainModel
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.UnknownSmokingHabitsDomainModel
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryUiModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import javax.inject.Inject

/**
 * Backs the indulgences subcategory: score summary, goals, programs, smoking habits and articles.
 */
class IndulgencesSubcategoryViewModel(
    app: Application,
) : HealthscoreSectionsViewModel(app) {

    @Inject
    lateinit var getIndulgencesScoreUseCase: GetIndulgencesScoreUseCase

    @Inject
    lateinit var buildSubcategoryGoalsSectionUseCase: ActiveGoalsSectionUseCase

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: SeeRelatedArticlesRepository

    @Inject
    lateinit var buildSmokingHabitsSectionUseCase: GetSmokingHabitsSectionUseCase

    @Inject
    lateinit var saveSmokingHabitsUseCase: SaveSmokingHabitsUseCase

    /**
     * Injection must run before refreshSections, which reads the lateinit use cases through
     * getSectionSources. The Application must implement AppComponent, or this cast
     * throws ClassCastException.
     */
    init {
        (app as AppComponent).injector().injectIndulgencesSubcategoryFragment(this)
        refreshSections()
    }

    /**
     * The list order is the order in which the sources reach the base class, and each one is
     * mapped to a List<SectionItem> so they can be handled alike.
     */
    override fun sectionSources(): List<Observable<List<SectionItem>>> = listOf(
        Observable.combineLatest(
            getIndulgencesScoreUseCase(),
            subscoreMessageCounterUseCase(MessageCategory.ASSESSMENT_INDULGENCES),
            BiFunction<IndulgencesScoreDomainModel, SubscoreMessageCounterDomainModel, List<SectionItem>> { scoreResult, countResult ->
                if (scoreResult.value == null) {
                    // A null score gives an empty list, so no summary card appears; combineLatest
                    // emits only after both the score and the message count streams have emitted
                    // at least once.
                    emptyList()
                } else {
                    // For example, a score of 640 gives one card whose level is messageFor(640)
                    // and whose feedback is the description text for 640.
                    listOf(mapSummaryToUi(scoreResult, countResult))
                }
            }
        ),
        buildSubcategoryGoalsSectionUseCase.getActiveGoals(Category.INDULGENCES)
            .map { domainModelCollection ->
                mapToUiModelsWithGoals(domainModelCollection)
            },
        loadProgramSections(ProgramCategory.SELF_CONTROL),
        buildSmokingHabitsSectionUseCase()
            .map { domainModelCollection ->
                domainModelCollection.buildSmokingHabitsItems()
            },
        buildSubcategoryArticlesSectionUseCase(WellbeingCategory.SELF_CONTROL)
            .map { domainModelCollection ->
                mapToUiModels(domainModelCollection)
            },
    )

    /**
     * Produces one section item per domain item, so the list keeps its size. Answered and
     * unanswered models both become a card whose lambda captures the card's own LiveData, so a
     * save can rewrite that label. Unknown models become only a title, and any other type throws
     * inside map, which reaches the stream as an error.
     */
    private fun DomainModelCollection.buildSmokingHabitsItems(): List<SectionItem> = items.map { item ->
        when (item) {
            is NoSmokingHabitsDomainModel ->
                MutableLiveData(getAppString(R.string.smoking_habits_not_answered))
                    .let { data ->
                        SmokingHabitsCardUiModel(data) { context -> showSmokingHabitsDialog(data, context) }
                    }

            is SmokingHabitsDomainModel ->
                MutableLiveData(smokingHabitLabel(item.smokingNow))
                    .let { data ->
                        SmokingHabitsCardUiModel(data) { context -> showSmokingHabitsDialog(data, context) }
                    }

            is UnknownSmokingHabitsDomainModel -> TitleItem(getAppString(R.string.smoking_habits_title))
            else -> throw IllegalArgumentException("Not a smoking habits model: $item")
        }
    }

    /**
     * The true and false values map to the same two strings the dialog offers and compares
     * against.
     */
    private fun smokingHabitLabel(smokingNow: Boolean): String =
        getAppString(if (smokingNow) R.string.smoking_habits_smoker else R.string.smoking_habits_non_smoker)

    /**
     * The value parameter is the card's current label, used both to skip a save that changes
     * nothing and as the target for the saved result.
     */
    private fun showSmokingHabitsDialog(
        value: MutableLiveData<String>,
        context: Context,
    ) {
        val smokerValue = context.getString(R.string.smoking_habits_smoker)
        val nonSmokerValue = context.getString(R.string.smoking_habits_non_smoker)
        // Index 0 is smoker and index 1 is non-smoker, and comparing the picked text to
        // smokerValue turns the choice into the boolean passed to the save.
        val items = arrayOf(smokerValue, nonSmokerValue)
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(R.string.smoking_habits_title)
            .setItems(items) { _: DialogInterface, which: Int ->
                // Only save when the chosen answer differs from the one shown
                if (items[which] != value.value) {
                    // Kept in the base class's disposables. Results are observed on the main
                    // thread because LiveData.value may only be set there.
                    disposables.add(
                        saveSmokingHabitsUseCase(items[which] == smokerValue)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { domainModelCollection ->
                                    val item = domainModelCollection.items.firstOrNull()
                                    // Only a first item of this type updates the label; an empty
                                    // result, another type or an error leaves the card as it was,
                                    // and errors are only logged.
                                    if (item is SmokingHabitsDomainModel) {
                                        value.value = smokingHabitLabel(item.smokingNow)
                                    }
                                },
                                { exc -> ErrorReporter.logException(exc) },
                            )
                    )
                }
            }
            .show()
    }

    private fun mapSummaryToUi(
        scoreResult: IndulgencesScoreDomainModel,
        countResult: SubscoreMessageCounterDomainModel,
    ): SectionItem = SubcategorySummaryUiModel(
        iconResId = R.drawable.ic_indulgences,
        title = getAppString(R.string.indulgences_summary_title),
        category = Category.ASSESSMENT_INDULGENCES,
        scoreLevel = messageFor(scoreResult.value),
        feedback = scoreResult.value.formatScoreValue(),
        linkText = summaryAssessmentLinkMapper.headerLinkText(
            countResult = countResult,
            context = getApplication(),
        ),
    )

    /**
     * Turns a score in the range 0..1000 into the text of its description resource, or null when
     * the mapper returns no resource; it is public only so tests can call it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun @receiver:IntRange(from = 0, to = 1000) Int?.formatScoreValue(): String? {
        return ScoreResourceMapper.getScoreDescriptionRes(this)?.let(::getAppString)
    }
}
