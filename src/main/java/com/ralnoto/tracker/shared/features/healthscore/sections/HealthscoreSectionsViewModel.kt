/*
 * Base view model for healthscore section screens. A subclass supplies the section streams, and
 * refreshSections combines them into one list that it publishes through sectionsLiveData.
 * Placeholder icons show until data arrives, and an empty result or a failure swaps in
 * non-centered empty icons. After the first successful emission, a healthscore update runs once,
 * and its disposable joins the shared CompositeDisposable that each refresh and onCleared clear.
 * The lateinit dependencies must be assigned before refreshSections or the mapping helpers run.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections

import android.app.Application
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitefen.R
import app.ui.util.ConsumableValue
import app.core.common.base.presentation.combineUiModels
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageMapper
import app.domain.model.DomainModelCollection
import app.domain.usecase.HealthscoreUseCase
import sections.model.CheckableItem
import sections.model.IconItem
import sections.model.SectionItem
import sections.model.TitleItem
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.goals.section.model.GoalTitleDomainModel
import com.ralnoto.tracker.shared.features.goals.section.GoalSectionMapper
import com.ralnoto.tracker.shared.features.goals.section.GoalsNavigator
import com.ralnoto.tracker.shared.features.summary.SummaryHeaderLinkText
import com.ralnoto.tracker.shared.features.subscore.domain.GetSubscoreMessageCounterUseCase
import com.ralnoto.tracker.shared.features.partnerprograms.ProgramDomainToUiMapper
import com.ralnoto.tracker.shared.features.programs.repository.GetAvailableProgramsUseCase
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class HealthscoreSectionsViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * refreshSections compares against this list by equality to tell whether real content has been
     * shown yet.
     */
    private val placeholderItems = List(10) { IconItem() }
    private val emptyItems = List(10) { IconItem(centered = false) }

    lateinit var updateHealthscoreUseCase: HealthscoreUseCase
    lateinit var subscoreMessageCounterUseCase: GetSubscoreMessageCounterUseCase
    /**
     * Used by mapToUiModels, which drops any null it returns.
     */
    lateinit var subcategoryArticleDomainUiModelsMapper: SubcategoryItemFactory
    lateinit var summaryAssessmentLinkMapper: SummaryHeaderLinkText
    lateinit var programsSectionUseCase: GetAvailableProgramsUseCase

    val sectionsLiveData: MutableLiveData<List<SectionItem>> = MutableLiveData(placeholderItems)
    val errorReporter = ErrorEventQueueImpl()
    val disposables = CompositeDisposable()

    private val programSectionsUiModelsMapper = ProgramDomainToUiMapper(app)

    val navigationEvents = MutableLiveData<ConsumableValue<GoalsNavigator.GoalsDestination>>()

    /**
     * Called on every refresh, and the returned streams are handed to combineUiModels.
     */
    abstract fun sectionSources(): List<Observable<List<SectionItem>>>

    /**
     * Returns the message text for the given score, or null if no message resource matches it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun messageFor(@IntRange(from = 0, to = 1000) score: Int?): String? {
        return ScoreResourceMapper.getScoreAdviceRes(score)?.let { getAppString(it) }
    }
    /**
     * This is equivalent of [Application.getString]
     */
    @Suppress("SameParameterValue")
    protected fun getAppString(@StringRes resId: Int): String = getApplication<Application>()
        .getString(resId)

    protected fun mapToUiModels(domainModelCollection: DomainModelCollection) =
        domainModelCollection.items.mapNotNull { subcategoryArticleDomainUiModelsMapper.create(it) }

    protected fun mapToUiModelsWithGoals(domainModelCollection: DomainModelCollection) =
        domainModelCollection.items.mapNotNull {
            // Goal title models become a plain title item. Every other model goes to a new
            // GoalSectionMapper, whose click callback posts the destination as a one-shot
            // navigation event.
            if (it is GoalTitleDomainModel) {
                val mapper = getApplication<Application>().getString(R.string.subcategory_goals_section_title)
                TitleItem(mapper)
            } else {
                GoalSectionMapper(getApplication()).createSection(it) {
                    navigationEvents.value = ConsumableValue(it)
                }
            }
        }

    protected fun loadProgramSections(programCategory: ProgramCategory): Observable<List<SectionItem>> {
        // Requests only partner programs in the single given category.
        val input = ProgramType.PARTNER to listOf(programCategory)

        return programsSectionUseCase.execute(input)
            .toObservable()
            .map { collection ->
                collection.items.mapNotNull { programSectionsUiModelsMapper.map(it) }
            }
    }

    fun refreshSections() {
        // Once real sections are shown, setChecked(true) is called on every CheckableItem. The
        // same instances are then reassigned so that observers get an update.
        if (sectionsLiveData.value != placeholderItems) {
            sectionsLiveData.value = sectionsLiveData.value?.map {
                if (it is CheckableItem) it.setChecked(true)
                it
            }
        }
        // Clearing first keeps the streams of an older refresh, including its healthscore update,
        // from writing to the live data.
        disposables.clear()
        // Deferred, so the use case is invoked only when subscribed, which happens after the first
        // emission below.
        val subscriber = Observable.defer { updateHealthscoreUseCase.invoke() }
        var subscription: Disposable? = null
        disposables.add(
                combineUiModels(sectionSources(), errorReporter)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // An empty combined list shows the empty icons instead of nothing.
                            sectionsLiveData.value = it.ifEmpty { emptyItems }
                            errorReporter.enqueue()
                            // the healthscore update is started once, after the first successful load
                            if (subscription == null) subscription = subscriber.subscribe({}) { throwable ->
                                ErrorReporter.logException(throwable)
                            }.also { disposables.add(it) }
                        }) { throwable ->
                    ErrorReporter.logException(throwable)
                    // On failure, empty icons replace the content, and the throwable is turned
                    // into a user message and queued.
                    sectionsLiveData.value = emptyItems
                    errorReporter.enqueue(ErrorMessageMapper().toErrorMessage(throwable))
                    errorReporter.enqueue()
                }
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the section streams and any running healthscore update.
        disposables.clear()
    }
}
