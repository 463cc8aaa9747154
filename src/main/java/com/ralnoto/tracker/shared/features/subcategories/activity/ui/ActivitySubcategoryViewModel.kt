/*
 * Builds the section streams for the activity subcategory screen on top of
 * HealthscoreSectionsViewModel. The init block injects the use cases and then calls
 * refreshSections. sectionSources turns each use case's stream into lists of section items: score
 * summary, goals, programs, dashboard, connected trackers and related articles. Tracker sections
 * get resultLiveData, which the activity observes to navigate.
 */
package com.ralnoto.tracker.shared.features.subcategories.activity.ui

import android.app.Application
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import app.di.factory.AppComponent
import app.features.categories.MessageCategory
import com.mitefen.R
import app.ui.util.ConsumableValue
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemModel
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemsDomainModel
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardUiModel
import com.ralnoto.tracker.shared.features.dashboard.ui.toUiModel
import com.ralnoto.tracker.shared.features.summary.activity.domain.ActivityScoreDomainModel
import com.ralnoto.tracker.shared.features.summary.activity.domain.DashboardItemsProvider
import com.ralnoto.tracker.shared.features.summary.activity.domain.GetActivityScoreUseCase
import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreSectionsViewModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryUiModel
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersListFlow
import com.ralnoto.tracker.shared.features.trackers.ui.TrackerSectionMapper
import com.ralnoto.tracker.shared.features.trackers.ui.TrackersNavigator
import io.reactivex.Observable
import app.domain.model.DomainModelCollection
import sections.model.SectionItem

class ActivitySubcategoryViewModel(app: Application) : HealthscoreSectionsViewModel(app) {

    /**
     * These lateinit fields are set by the injector call in init; reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var getActivityScoreUseCase: GetActivityScoreUseCase
    lateinit var buildSubcategoryGoalsSectionUseCase: ActiveGoalsSectionUseCase
    lateinit var buildSubcategoryArticlesSectionUseCase: SeeRelatedArticlesRepository
    lateinit var getActivitySubcategoryDashboardUseCase: DashboardItemsProvider
    lateinit var getConnectedTrackersUseCase: TrackersListFlow

    /**
     * Shared with TrackerSectionMapper and observed by the activity, which consumes each
     * destination before navigating.
     */
    val resultLiveData = MutableLiveData<ConsumableValue<TrackersNavigator.Destination>>()

    init {
        (app as AppComponent).injector().injectActivitySubcategoryFragment(this)
        // Comes after injection, because sectionSources reads the lateinit use cases, which are
        // unset until then.
        refreshSections()
    }

    override fun sectionSources(): List<Observable<List<SectionItem>>> {
        // combineLatest emits only after both the score and the message counter have emitted at
        // least once, then again on each new value from either.
        val activityScoreFlow: Observable<List<SectionItem>> =
            Observable.combineLatest<ActivityScoreDomainModel, SubscoreMessageCounterDomainModel, List<SectionItem>>(
                getActivityScoreUseCase(),
                subscoreMessageCounterUseCase(MessageCategory.ASSESSMENT_ACTIVITY)
            ) { activityScoreResult, messageCounter ->
                if (activityScoreResult.value == null)
                    // A null score yields an empty list, so no summary item is built and
                    // formatScore never sees null from here.
                    return@combineLatest emptyList()

                // A single summary item carries the score message, the score title from
                // formatScore and header link text derived from the message counter.
                listOf(
                    SubcategorySummaryUiModel(
                        R.drawable.ic_activity_summary,
                        getAppString(R.string.activity_summary_title),
                        messageFor(activityScoreResult.value),
                        formatScore(activityScoreResult.value),
                        summaryAssessmentLinkMapper.headerLinkText(messageCounter, getApplication()),
                        Category.ASSESSMENT_ACTIVITY
                    )
                )
            }
        // Each emission of active activity goals is mapped to section items.
        val goalsFlow: Observable<List<SectionItem>> = buildSubcategoryGoalsSectionUseCase
            .getActiveGoals(Category.ACTIVITY).map { goals: DomainModelCollection ->
                mapToUiModelsWithGoals(goals)
            }

        // Each dashboard emission becomes a list holding exactly one DashboardUiModel.
        val dashboardFlow: Observable<List<SectionItem>> =
            getActivitySubcategoryDashboardUseCase()
                .map(::mapSectorsToUi)

        val trackersFlow: Observable<List<SectionItem>> = getConnectedTrackersUseCase()
            .map {
                // A new mapper is built for every tracker emission, each given the same
                // resultLiveData.
                TrackerSectionMapper(getApplication(), resultLiveData).toUiModels(it)
            }

        val articlesFlow: Observable<List<SectionItem>> =
            buildSubcategoryArticlesSectionUseCase.invoke(WellbeingCategory.ACTIVITY).map(::mapToUiModels)

        // Returns six streams in this fixed order: score, goals, programs, dashboard, trackers,
        // articles.
        return listOf(
            activityScoreFlow,
            goalsFlow,
            loadProgramSections(ProgramCategory.ACTIVITY),
            dashboardFlow,
            trackersFlow,
            articlesFlow
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun formatScore(@IntRange(from = 0, to = 1000) value: Int?): String? {
        val res = ScoreResourceMapper.getScoreTitleRes(value)
        return res?.run { getAppString(this) }
    }

    /**
     * Drops items that are not DashboardItemModel and maps the rest with fixed flags and
     * ShowStringResAction as the action. All of them go into one DashboardUiModel that is not
     * refreshing; with no matching items it still returns one model with an empty list.
     */
    private fun mapSectorsToUi(dash: DashboardItemsDomainModel): List<SectionItem> {
        return dash.items.filterIsInstance<DashboardItemModel>()
            .map { it.toUiModel(getApplication(), true, false, false, false, ShowStringResAction) }
            .let {
                listOf(DashboardUiModel(items = it, titleResId = R.string.activity_dashboard_title, isRefreshing = false))
            }
    }
}
