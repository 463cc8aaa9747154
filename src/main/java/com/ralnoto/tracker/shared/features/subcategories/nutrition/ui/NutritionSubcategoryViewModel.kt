package com.ralnoto.tracker.shared.features.subcategories.nutrition.ui

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.mitefen.R
import app.domain.model.DomainModelCollection
import sections.model.SectionItem
import sections.model.TitleItem
import app.di.factory.AppComponent
import app.features.categories.MessageCategory
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory
import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreDomainModel
import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreUseCase
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import com.ralnoto.tracker.shared.features.dietoptions.DietOptionLabels
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsDomainModel
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionHeaderModel
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionPlaceholder
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionSaveUseCase
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsSectionProvider
import com.ralnoto.tracker.shared.features.diet.options.card.DietOptionsUiModel
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryUiModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class NutritionSubcategoryViewModel(app: Application) : HealthscoreSectionsViewModel(app) {

    @Inject
    lateinit var getNutritionScoreUseCase: NutritionScoreUseCase

    @Inject
    lateinit var buildDietOptionsSectionUseCase: DietOptionsSectionProvider

    @Inject
    lateinit var saveDietOptionsUseCase: DietOptionSaveUseCase

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: SeeRelatedArticlesRepository

    @Inject
    lateinit var buildSubcategoryGoalsSectionUseCase: ActiveGoalsSectionUseCase

    /**
     * This call sets the lateinit use cases. It must run before refreshSections, or reading them
     * throws UninitializedPropertyAccessException.
     */
    init {
        (app as AppComponent).injector().injectNutritionSubcategoryFragment(this)
        refreshSections()
    }

    private fun combineNutritionScore(
        nutritionScoreResult: NutritionScoreDomainModel,
        messageCounter: SubscoreMessageCounterDomainModel
    ): List<SectionItem> {
        // With no score value the summary section is left out as an empty list.
        return if (nutritionScoreResult.value != null) {
            listOf(mapSummaryToUi(nutritionScoreResult, messageCounter))
        } else {
            emptyList()
        }
    }

    private fun toGoalsSection(domainData: DomainModelCollection) = mapToUiModelsWithGoals(domainData)

    private fun toDietOptionsSection(domainData: DomainModelCollection) = mapDietOptionsToUi(domainData)

    private fun toArticlesSection(domainData: DomainModelCollection) = mapToUiModels(domainData)

    /**
     * One observable per section: score summary, diet options, active goals, programs and related
     * articles. The summary waits until both the score and the message counter have emitted at
     * least once.
     */
    override fun sectionSources(): List<Observable<List<SectionItem>>> = listOf(
        Observable.combineLatest(
            getNutritionScoreUseCase(),
            subscoreMessageCounterUseCase(MessageCategory.ASSESSMENT_NUTRITION),
            BiFunction(::combineNutritionScore)
        ),
        buildDietOptionsSectionUseCase().map(::toDietOptionsSection),
        buildSubcategoryGoalsSectionUseCase.getActiveGoals(Category.NUTRITION).map(::toGoalsSection),
        loadProgramSections(ProgramCategory.NUTRITION),
        buildSubcategoryArticlesSectionUseCase(WellbeingCategory.NUTRITION).map(::toArticlesSection)
    )

    /**
     * Maps each domain item to exactly one section item. An unknown model throws
     * NoWhenBranchMatchedException and fails the whole mapping. Each option card gets its own
     * MutableLiveData label, which the picker later updates in place.
     */
    private fun mapDietOptionsToUi(domainData: DomainModelCollection): List<SectionItem> {
        return domainData.items.map {
            when (it) {
                is DietOptionHeaderModel -> TitleItem(getAppString(R.string.diet_options_popup_title))
                is DietOptionsDomainModel -> {
                    val dietOptionMapper = DietOptionLabels(getApplication())
                    // Starts from the saved diet's label.
                    val currentDietLabel = MutableLiveData(dietOptionMapper.toUiLabel(it.diet))
                    DietOptionsUiModel(currentDietLabel) { context -> showDietPicker(currentDietLabel, context) }
                }
                is DietOptionPlaceholder -> {
                    val dietOptionMapper = DietOptionLabels(getApplication())
                    // With no saved diet, the placeholder's select label is shown.
                    val currentDietLabel = MutableLiveData(dietOptionMapper.selectLabelFor(it))
                    DietOptionsUiModel(currentDietLabel) { context -> showDietPicker(currentDietLabel, context) }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    private fun mapSummaryToUi(
        scoreResult: NutritionScoreDomainModel,
        messageCounter: SubscoreMessageCounterDomainModel
    ) = SubcategorySummaryUiModel(
        iconResId = R.drawable.ic_nutrition,
        title = getAppString(R.string.nutrition_summary_title),
        scoreLevel = messageFor(scoreResult.value),
        feedback = formatScore(scoreResult.value),
        linkText = summaryAssessmentLinkMapper.headerLinkText(messageCounter, getApplication()),
        category = Category.ASSESSMENT_NUTRITION
    )

    /**
     * Labels and the dialog are built from the caller's context rather than the application, since
     * AlertDialog needs an activity-themed context. Picker order is pescatarian, vegan,
     * vegetarian, none.
     */
    private fun showDietPicker(dietLiveData: MutableLiveData<String>, uiContext: Context) {
        val dietOptionsMapper = DietOptionLabels(uiContext)
        val dialogItems = listOf(
            dietOptionsMapper.pescatarianLabel,
            dietOptionsMapper.veganLabel,
            dietOptionsMapper.vegetarianLabel,
            dietOptionsMapper.noneLabel
        ).toTypedArray()
        // capitalize changes only the first character.
        val title = uiContext.getString(R.string.diet_options_popup_title).capitalize()
        // The label is read when the dialog opens, so later changes to the LiveData are not seen
        // by this selection.
        val currentDietLabel = dietLiveData.value
        AlertDialog
            .Builder(uiContext, R.style.DialogTheme)
            .setTitle(title)
            .setItems(dialogItems) { dialog, which ->
                onDietOptionSelected(dialogItems, currentDietLabel, dietOptionsMapper, dietLiveData, dialog, which)
            }
            .show()
    }

    // Saves the picked diet only when it differs from the one shown
    private fun onDietOptionSelected(
        dialogItems: Array<String>,
        currentDietLabel: String?,
        dietOptionsMapper: DietOptionLabels,
        dietLiveData: MutableLiveData<String>,
        dialog: DialogInterface,
        which: Int
    ) {
        // which is the position of the tapped entry in dialogItems.
        val selectedDietOptionLabel = dialogItems.get(which)
        // The comparison is on label text. toUiLabel must therefore give the same string the
        // picker shows for a diet, or re-picking the current diet saves again.
        val dietChanged = selectedDietOptionLabel != currentDietLabel
        if (dietChanged) {
            // Setting LiveData.value is allowed only on the main thread, hence observeOn before
            // subscribe.
            disposables.add(
                saveDietOptionsUseCase(dietOptionsMapper.toDomainValue(selectedDietOptionLabel))
                    .observeOn(mainThread())
                    .subscribe(
                        { onDietOptionsSaved(dietLiveData, dietOptionsMapper, it) },
                        { handleSaveError(it) }
                    )
            )
        }
    }

    private fun onDietOptionsSaved(
        dietLiveData: MutableLiveData<String>,
        dietOptionsMapper: DietOptionLabels,
        updatedDietOptions: DomainModelCollection
    ) {
        // Only the first item is read. If it is not a DietOptionsDomainModel, or its diet is null,
        // the label keeps its previous text.
        val updatedDietOption = updatedDietOptions.items.firstOrNull() as? DietOptionsDomainModel
        updatedDietOption?.let {
            it.diet?.let {
                dietLiveData.value = dietOptionsMapper.toUiLabel(it)
            }
        }
    }

    /**
     * Save failures are logged only, and the shown label stays unchanged.
     */
    private fun handleSaveError(error: Throwable) {
        ErrorReporter.logException(error)
    }

    /**
     * Returns null when no detail resource exists for the score. This uses the detail resource,
     * unlike the mindfulness screen's status resource.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun formatScore(@IntRange(from = 0, to = 1000) score: Int?): String? {
        return ScoreResourceMapper.instance
            .getScoreDetailRes(score)
            ?.let(::getAppString)
    }
}
