/*
 * Builds the section streams for the mental wellbeing screen: a score summary, mental wellbeing
 * programs and related articles. Construction injects the two use cases, then has the base class
 * refresh, which reads sectionSources. The summary combines the latest mental score with the
 * assessment message count and is left out while the score is null. Its feedback comes from a tip
 * resource rather than a description resource.
 */
package com.ralnoto.tracker.shared.features.subcategories.mental.ui

import android.app.Application
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.mitefen.R
import app.di.factory.AppComponent
import app.features.categories.MessageCategory
import sections.model.SectionItem
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory
import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreDomainModel
import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreUseCase
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryUiModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import javax.inject.Inject

/**
 * Backs the mental subcategory: score summary, programs and articles.
 */
class MentalSubcategoryViewModel(
    app: Application,
) : HealthscoreSectionsViewModel(app) {

    @Inject
    lateinit var getMentalScoreUseCase: MentalScoreUseCase

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: SeeRelatedArticlesRepository

    /**
     * Injection must run before refreshSections, because getSectionSources reads the lateinit use
     * cases. A non-AppComponent Application makes this cast throw.
     */
    init {
        (app as AppComponent).injector().injectMentalSubcategoryFragment(this)
        refreshSections()
    }

    /**
     * There are three sources, in this order; the summary list is produced only once both the
     * score stream and the counter stream have emitted.
     */
    override fun sectionSources(): List<Observable<List<SectionItem>>> = listOf(
        Observable.combineLatest(
            getMentalScoreUseCase(),
            subscoreMessageCounterUseCase(MessageCategory.ASSESSMENT_MENTALWELLBEING),
            BiFunction { mentalScoreResult: MentalScoreDomainModel, messageCounter: SubscoreMessageCounterDomainModel ->
                if (mentalScoreResult.value == null) {
                    // A null score gives an empty list, so no summary card is shown.
                    emptyList()
                } else {
                    listOf(mapSummaryToUi(mentalScoreResult, messageCounter))
                }
            }
        ),
        loadProgramSections(ProgramCategory.MENTAL_WELLBEING),
        buildSubcategoryArticlesSectionUseCase(WellbeingCategory.MENTAL_WELLBEING)
            .map { domainModelCollection ->
                mapToUiModels(domainModelCollection)
            }
    )

    /**
     * Icon, title and category are fixed. Level and feedback both come from the score value, and
     * the link text comes from the message count through the base class's mapper, with the
     * application as context.
     */
    private fun mapSummaryToUi(
        mentalScoreResult: MentalScoreDomainModel,
        messageCounter: SubscoreMessageCounterDomainModel
    ): SectionItem = SubcategorySummaryUiModel(
        iconResId = R.drawable.ic_mental_wellbeing,
        title = getAppString(R.string.mental_wellbeing_summary_title),
        category = Category.ASSESSMENT_MENTALWELLBEING,
        scoreLevel = messageFor(mentalScoreResult.value),
        feedback = mentalScoreResult.value.formatScoreValue(),
        linkText = summaryAssessmentLinkMapper.headerLinkText(
            countResult = messageCounter,
            context = getApplication()
        ),
    )

    /**
     * Maps a score in the range 0..1000 to the text of its tip resource, or null when the mapper
     * gives no resource; it is public only so tests can call it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun @receiver:IntRange(from = 0, to = 1000) Int?.formatScoreValue(): String? =
        ScoreResourceMapper.getScoreTipRes(this)?.let(::getAppString)
}
