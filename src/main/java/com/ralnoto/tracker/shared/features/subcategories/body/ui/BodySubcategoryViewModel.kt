/*
 * Builds the body health subcategory's sections for the shared health score sections view model.
 * sectionSources turns seven streams into lists of SectionItem: the score summary, a privacy
 * policy row, body values, heart rates, bloodwork, programs and related articles. Rows built here
 * and in BodyValuesMapper post a Destination into stateLiveData. The activity observes it and
 * navigates. Dependencies are field-injected in init, before refreshSections is called.
 */
package com.ralnoto.tracker.shared.features.subcategories.body.ui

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
import app.domain.core.UseCase
import app.di.factory.AppComponent
import app.features.categories.MessageCategory
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory
import com.ralnoto.tracker.shared.features.summary.physical.domain.GetPhysicalScoreUseCase
import com.ralnoto.tracker.shared.features.summary.physical.domain.PhysicalScoreDomainModel
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryRowFactory
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import com.ralnoto.tracker.shared.features.bodyvalues.domain.BloodworkCollectionMapper
import com.ralnoto.tracker.shared.features.bodyvalues.domain.HeartRateCollectionMapper
import com.ralnoto.tracker.shared.features.bodyvalues.domain.PhysicalValuesCollectionMapper
import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyTitleDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.SeeBloodworkValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.SeeBodyValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.SeeHeartValuesDomainModel
import com.ralnoto.tracker.shared.features.body.navigation.BodyValuesMapper
import com.ralnoto.tracker.shared.features.body.navigation.BodyNavigator.Destination
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryUiModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class BodySubcategoryViewModel(app: Application) : HealthscoreSectionsViewModel(app) {

    @Inject
    lateinit var getPhysicalScoreUseCase: GetPhysicalScoreUseCase

    @Inject
    lateinit var getBodyValuesUseCase: PhysicalValuesCollectionMapper

    @Inject
    lateinit var getHeartRatesUseCase: HeartRateCollectionMapper

    @Inject
    lateinit var getBloodworksUseCase: BloodworkCollectionMapper

    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: SeeRelatedArticlesRepository

    @Inject
    lateinit var getPrivacyPolicyUseCase: UseCase<DomainModel>

    @Inject
    lateinit var subcategoryPrivacyPolicyDomainUiModelsMapper: SubcategoryRowFactory

    @Inject
    lateinit var sharedPreferencesManager: AppPreferences

    /**
     * Every action handler here writes to this one LiveData, and it is passed into each
     * BodyValuesMapper call. Each value is wrapped in ConsumableValue for the activity's observer
     * to consume.
     */
    val stateLiveData = MutableLiveData<ConsumableValue<Destination>>()

    /**
     * Injection must come before anything reads the lateinit fields, because reading an unset
     * lateinit property throws. That is why refreshSections is called only after it.
     */
    init {
        (app as AppComponent).injector().injectBodySubcategoryFragment(this)
        refreshSections()
    }

    /**
     * Builds the summary card from the raw score. messageFor gives the level, and formatScoreValue
     * gives the feedback hint. The link text comes from the message counter for the physical
     * health assessment.
     */
    private fun mapSummaryToUi(
        physicalScoreResult: PhysicalScoreDomainModel,
        messageCounter: SubscoreMessageCounterDomainModel
    ): SectionItem = SubcategorySummaryUiModel(
        iconResId = R.drawable.ic_physical_health,
        title = getAppString(R.string.onboarding_hs_s3_hol_s1_hl1),
        scoreLevel = messageFor(physicalScoreResult.value),
        feedback = formatScoreValue(physicalScoreResult.value),
        linkText = summaryAssessmentLinkMapper.headerLinkText(messageCounter, getApplication()),
        category = Category.ASSESSMENT_PHYSICALHEALTH
    )

    /**
     * The annotation expects a score from 0 to 1000. If ScoreResourceMapper returns no hint
     * resource for the score, the result is null. Otherwise the resource is resolved to a string.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun formatScoreValue(@IntRange(from = 0, to = 1000) score: Int?): String? =
        ScoreResourceMapper.getScoreHintRes(score)?.let { getAppString(it) }

    /**
     * A null score hides the summary completely. For example, a value of null gives an empty list,
     * while a value of 640 gives a list with one summary card.
     */
    private fun mapPhysicalScore(
        physicalScoreResult: PhysicalScoreDomainModel,
        messageCounter: SubscoreMessageCounterDomainModel
    ): List<SectionItem> =
        if (physicalScoreResult.value == null) emptyList()
        else listOf(mapSummaryToUi(physicalScoreResult, messageCounter))

    /**
     * Each domain item becomes a list of rows, or null for an unknown type. mapNotNull drops the
     * nulls, and flatten joins the rest in item order. For example, a title, a values item and a
     * see-more item give the title rows, then the value rows, then one action row. The
     * imperial-units preference is read each time an emission is mapped.
     */
    private fun mapBodyValues(it: DomainModelCollection): List<SectionItem> =
        it.items.mapNotNull { domainModel ->
            when (domainModel) {
                is BodyTitleDomainModel ->
                    BodyValuesMapper.bodyTitleSections(getApplication(), domainModel, stateLiveData)
                is BodyPhysicalValuesDomainModel ->
                    BodyValuesMapper.bodyValueItems(
                        getApplication(),
                        domainModel,
                        stateLiveData,
                        sharedPreferencesManager.isImperialUnits
                    )
                is SeeBodyValuesDomainModel -> listOf(
                    ActionItem(
                        getAppString(R.string.onboarding_hs_s3_hl5).capitalize()
                    ) {
                        // Posts the body values destination when the action runs. The activity
                        // then opens it through BodyNavigator.
                        stateLiveData.value = ConsumableValue(Destination.BodyValues)
                    }
                )
                else -> {
                    // An unexpected model type is logged and skipped, so the rest of the section
                    // still renders.
                    ErrorReporter.logDebug("Invalid body values section domain model: $it")
                    null
                }
            }
        }.flatten()

    /**
     * This follows the same pattern as mapBodyValues, but heart rate rows take no unit preference.
     * The see-more action targets the heart rate destination.
     */
    private fun mapHeartRates(it: DomainModelCollection): List<SectionItem> =
        it.items.mapNotNull { domainModel ->
            when (domainModel) {
                is BodyTitleDomainModel ->
                    BodyValuesMapper.bodyTitleSections(getApplication(), domainModel, stateLiveData)
                is HeartrateDomainModel ->
                    BodyValuesMapper.heartRateItems(getApplication(), domainModel, stateLiveData)
                is SeeHeartValuesDomainModel -> listOf(
                    ActionItem(
                        getAppString(R.string.onboarding_hs_s3_hl5).capitalize()
                    ) {
                        stateLiveData.value = ConsumableValue(Destination.HeartRate)
                    }
                )
                else -> {
                    ErrorReporter.logDebug("Invalid body values section domain model: $it")
                    null
                }
            }
        }.flatten()

    /**
     * Same pattern again. The blood glucose unit preference is read when each emission is mapped,
     * so a change appears only on the next emission.
     */
    private fun mapBloodworkValues(it: DomainModelCollection): List<SectionItem> =
        it.items.mapNotNull { domainModel ->
            when (domainModel) {
                is BodyTitleDomainModel ->
                    BodyValuesMapper.bodyTitleSections(getApplication(), domainModel, stateLiveData)
                is BloodworksDomainModel ->
                    BodyValuesMapper.bloodValueItems(
                        getApplication(),
                        domainModel,
                        stateLiveData,
                        sharedPreferencesManager.isBloodGlucoseMgDl
                    )
                is SeeBloodworkValuesDomainModel -> listOf(
                    ActionItem(
                        getAppString(R.string.onboarding_hs_s3_hl5).capitalize()
                    ) {
                        stateLiveData.value =
                            ConsumableValue(Destination.BloodValues)
                    }
                )
                else -> {
                    ErrorReporter.logDebug("Invalid body values section domain model: $it")
                    null
                }
            }
        }.flatten()

    /**
     * Article collections are turned into rows by the base class's mapToUiModels.
     */
    private fun mapArticles(it: DomainModelCollection) = mapToUiModels(it)

    /**
     * If the row factory returns null, the result is an empty list. The source then emits no
     * privacy row instead of a null.
     */
    private fun mapPrivacyPolicy(it: DomainModel) =
        subcategoryPrivacyPolicyDomainUiModelsMapper.create(it)?.let { privacy -> listOf(privacy) }
            ?: emptyList()

    /**
     * Returns the sources in this order: score, privacy policy, body values, heart rate,
     * bloodwork, programs, articles. Each source emits a whole list of rows for its section.
     */
    override fun sectionSources(): List<Observable<List<SectionItem>>> {
        // combineLatest waits until both the score and the message counter have emitted at least
        // once. After that, any new emission from either one rebuilds the summary through
        // mapPhysicalScore.
        val physicalScoreObservable = Observable.combineLatest(
            getPhysicalScoreUseCase(),
            subscoreMessageCounterUseCase(MessageCategory.ASSESSMENT_PHYSICALHEALTH),
            BiFunction(::mapPhysicalScore)
        )
        // Each domain stream is mapped on its own, so one emission changes only its own section's
        // rows.
        val bodyValuesUseCase = getBodyValuesUseCase().map { mapBodyValues(it) }
        val heartratesUseCaseUseCase = getHeartRatesUseCase().map { mapHeartRates(it) }
        val bloodworkValuesUseCase = getBloodworksUseCase().map { mapBloodworkValues(it) }
        val articlesSectionUiObservable =
            buildSubcategoryArticlesSectionUseCase(WellbeingCategory.PHYSICAL_HEALTH).map(::mapArticles)
        // The privacy policy use case is called with no category argument, unlike the articles and
        // programs sources.
        val privacyPolicyObservable = getPrivacyPolicyUseCase().map(::mapPrivacyPolicy)
        return listOf(
            physicalScoreObservable,
            privacyPolicyObservable,
            bodyValuesUseCase,
            heartratesUseCaseUseCase,
            bloodworkValuesUseCase,
            loadProgramSections(ProgramCategory.PHYSICAL_HEALTH),
            articlesSectionUiObservable
        )
    }
}
