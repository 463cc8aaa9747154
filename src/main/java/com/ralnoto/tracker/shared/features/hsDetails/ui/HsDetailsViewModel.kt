/*
 * Builds the health score details screen. loadSections combines the greeting, comparison, summary,
 * timeline and good-to-know streams into one list in uiModelsLiveData, which the view observes.
 * The summary parts and the timeline model are derived from that list through Transformations.map,
 * and the timeline is then cut into week, month and year pages. Paging goes through the ensure
 * methods: when a page is missing they fetch older points and write the merged result straight
 * into timelineUiModelLiveData, so the split LiveData recompute. Errors on either path are logged
 * and queued on loader, and every subscription is held in one CompositeDisposable.
 */
package com.ralnoto.tracker.shared.features.hsDetails.ui

import android.app.Application
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.mitefen.R
import app.di.factory.AppComponent
import app.core.common.base.presentation.combineUiModels
import ui.error.ErrorEventQueueImpl
import ui.error.ErrorMessageMapper
import app.domain.model.DomainModel
import sections.model.IconItem
import sections.model.SectionItem
import sections.model.TitleItem
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreValueMapper
import com.ralnoto.tracker.shared.features.comparison.domain.ComparisonDomainModel
import com.ralnoto.tracker.shared.features.comparison.domain.OverallComparisonUseCase
import com.ralnoto.tracker.shared.features.comparison.ui.HsComparisonUiMapper
import com.ralnoto.tracker.shared.features.healthscore.details.WheelDescriptionFormatter
import com.ralnoto.tracker.shared.features.healthscore.details.goodtoknow.GoodToKnowUiModel
import com.ralnoto.tracker.shared.features.hsgreeting.domain.HsDetailsGreetingDomainModel
import com.ralnoto.tracker.shared.features.hsgreeting.domain.HsDetailsGreetingProvider
import com.ralnoto.tracker.shared.features.healthscore.details.greeting.HsDetailsGreetingUiModel
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummaryDomainModel
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummarySectionSource
import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineDomainModel
import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineUseCase
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelineMapper
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelinePointUiModel
import com.ralnoto.tracker.shared.features.hsTimeline.HsTimelineUiModel
import com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryUiMapper
import com.ralnoto.tracker.shared.features.sections.hsSummary.ui.HsSummaryUiModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import javax.inject.Inject

/**
 * Use cases are field-injected in the init block through the Application, so the Application must
 * implement AppComponent or the cast throws during construction.
 */
class HsDetailsViewModel(
  app: Application
) : AndroidViewModel(app) {
  @Inject
  lateinit var getHsDetailsGreetingUseCase: HsDetailsGreetingProvider

  @Inject
  lateinit var getHsComparisonUseCase: OverallComparisonUseCase

  @Inject
  lateinit var getHsSummaryUseCase: HsSummarySectionSource

  @Inject
  lateinit var getHsTimeLineUseCase: HsTimelineUseCase

  /**
   * Captured once at construction, and the year splitter compares every point against it, so it
   * keeps the date of creation for as long as the view model lives.
   */
  private val today = Calendar.getInstance()
  /**
   * Scratch instance that the year splitter overwrites for each point, so splits must not run
   * concurrently; the LiveData maps that call it run on the main thread.
   */
  private val calendar = Calendar.getInstance()

  /**
   * Initial content of uiModelsLiveData while sections load; the finders match no summary or
   * timeline item in it and yield null.
   */
  private val placeholderModels = List(10) { IconItem() }
  /**
   * Shown when the sections load as an empty list or fail.
   */
  private val emptyModels = List(10) { IconItem(centered = false) }

  /**
   * Week and month splitters are stateless objects, while the year splitter is a fresh lambda that
   * uses the shared today and calendar fields.
   */
  private fun createWeekSplitter() =
    WeekTimelineSplitter
  private fun createMonthSplitter() =
    MonthTimelineSplitter
  /**
   * Cuts the timeline into 365-point pages from the newest end, which relies on values being
   * sorted by ascending date as mergeTimelineData leaves them. Example: 800 values give pages
   * [435, 800) and [70, 435), and the leftover [0, 70) becomes a page only once allValuesFetched
   * is true. Each page is thinned to the points described below.
   */
  private fun createYearSplitter(): (HsTimelineUiModel) -> List<HsTimelineUiModel> {
    return { model ->
      val parts = ArrayList<List<HsTimelinePointUiModel>>()
      var i = 0
      val pages = model.values.size / 365
      while (i < pages) {
        val nMonth = mutableListOf<HsTimelinePointUiModel>()
        val list = model.values.subList(
          model.values.size - (i + 1) * 365,
          model.values.size - i * 365
        ).toList()
        list.forEach { value ->
          calendar.time = value.date
          // A point that DateUtil.isSameDayOfYear matches with today is kept whatever its day of
          // month.
          if (DateUtil.isSameDayOfYear(calendar, today)) {
            nMonth.add(value)
          } else {
            // Other points survive only on the first of a month that DateUtil.isSameMonth does not
            // match with today.
            if (calendar.get(Calendar.DAY_OF_MONTH) == 1 && !DateUtil.isSameMonth(calendar, today)) {
              nMonth.add(value)
            }
          }
        }
        parts.add(nMonth)
        i++
      }
      if (model.allValuesFetched && pages * 365 < model.values.size) {
        val nMonth = mutableListOf<HsTimelinePointUiModel>()
        val list = model.values.subList(0, model.values.size - pages * 365).toList()
        list.forEach { value ->
          calendar.time = value.date
          if (DateUtil.isSameDayOfYear(calendar, today)) {
            nMonth.add(value)
          } else {
            if (calendar.get(Calendar.DAY_OF_MONTH) == 1 && !DateUtil.isSameMonth(calendar, today)) {
              nMonth.add(value)
            }
          }
        }
        parts.add(nMonth)
      }
      parts.map {
        HsTimelineUiModel(it, model.allValuesFetched)
      }.toList()
    }
  }

  private fun getLocalizedString(@StringRes id: Int): String {
    return getApplication<Application>().getString(id)
  }

  private fun buildGreetingSection(): Observable<List<SectionItem>> {
    return getHsDetailsGreetingUseCase()
      .map { mapGreeting(it) }
  }

  private fun buildComparisonSection(): Observable<List<SectionItem>> {
    return getHsComparisonUseCase()
      .map { mapComparison(it) }
  }

  private fun buildSummarySection(): Observable<List<SectionItem>> {
    return getHsSummaryUseCase()
      .flatMap { mapSummary(it) }
  }

  /**
   * Initial page: limit 31 with nothing loaded, the same argument pattern fetchTimeline uses
   * (limit plus current count, then current count).
   */
  private fun buildTimelineSection(): Observable<List<SectionItem>> {
    return getHsTimeLineUseCase.getTimelineValues(31, 0)
      .flatMapObservable { mapTimeline(it) }
  }

  /**
   * Returns true when the month page can be built from loaded data. Otherwise it starts a fetch
   * and returns false, and the new pages then arrive through the split LiveData. Example: page 2
   * needs 31 * 3 = 93 values.
   */
  fun ensureMonthData(pageNumber: Int): Boolean {
    val requiredSize = 31 * (pageNumber + 1)

    if(hasEnoughValues(requiredSize)) {
      return true
    }

    fetchTimeline(requiredSize, 31)
    return false
  }

  /**
   * Week pages need 7 values each, but a fetch still asks for 31 more points; page 4 needs 35
   * values.
   */
  fun ensureWeekData(pageNumber: Int): Boolean {
    val requiredSize = 7 * (pageNumber + 1)

    if(hasEnoughValues(requiredSize)) {
      return true
    }

    fetchTimeline(requiredSize, 31)
    return false
  }

  /**
   * Page 0 needs 365 values and page 1 needs 730; fetches grow the timeline in steps of 365.
   */
  fun ensureYearData(pageNumber: Int): Boolean {
    val requiredSize = 365 * (pageNumber + 1)

    if(hasEnoughValues(requiredSize)) {
      return true
    }

    fetchTimeline(requiredSize, 365)
    return false
  }

  /**
   * True once enough points are held or the source has reported that no older points exist. It is
   * false while no timeline exists yet, and in that case fetchTimeline requests nothing either.
   */
  private fun hasEnoughValues(requiredSize: Int): Boolean {
    return timelineUiModelLiveData.value?.let {
      it.values.size >= requiredSize || it.allValuesFetched
    } ?: false
  }

  /**
   * Example: with 31 points loaded, month page 1 needs 62, so this requests getTimelineValues(62,
   * 31). Calls are not deduplicated, so each passing call adds its own request; overlapping points
   * are dropped by date when merged.
   */
  private fun fetchTimeline(requiredSize: Int, limit: Int) {
    timelineUiModelLiveData.value?.let { current ->
      if (current.values.size < requiredSize) {
        disposables.add(getHsTimeLineUseCase.getTimelineValues(limit + current.values.size, current.values.size)
          .map { toTimelineUiModel(it) }
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ mergeTimelineData(current, it) }, { handleTimelineError(it) }))
      }
    }
  }

  /**
   * Adds fetched points to the snapshot taken when the request started, skipping dates already
   * present, then sorts ascending so that the splitters' newest-last indexing holds. The write
   * lasts until uiModelsLiveData emits again and remaps the timeline.
   */
  private fun mergeTimelineData(
    liveDataModel: HsTimelineUiModel,
    timeline: HsTimelineUiModel
  ) {
    val updatedValues = liveDataModel.values.toMutableList()

    timeline.values.forEach { newValue ->
      val exists = updatedValues.any { it.date == newValue.date }
      if (!exists) {
        updatedValues.add(newValue)
      }
    }

    timelineUiModelLiveData.value = HsTimelineUiModel(
      updatedValues.sortedBy { it.date },
      timeline.allValuesFetched
    )

    loadingLiveData.value = false
  }

  /**
   * Follows the same reporting order as onSectionsFailed, but the loaded sections stay on screen.
   */
  private fun handleTimelineError(t: Throwable) {
    ErrorReporter.logException(t)
    loader.enqueue(ErrorMessageMapper().toErrorMessage(t))
    loader.enqueue()
    loadingLiveData.value = false
  }

  /**
   * Built synchronously from resources; it emits once and completes.
   */
  private fun buildGoodToKnowSection(): Observable<List<SectionItem>> {
    val app = getApplication<Application>()
    val goodToKnowModel = GoodToKnowUiModel(
      wheelIcon = ContextCompat.getDrawable(app, R.drawable.il_hs_wheel_xl),
      wheelDescription = getLocalizedString(R.string.wheel_revelation_description),
      physicalHealthIcon = ContextCompat.getDrawable(app, R.drawable.il_hs_body_circle_xl),
      mentalWellbeingIcon = ContextCompat.getDrawable(app, R.drawable.il_hs_mind_circle_xl),
      physicalMentalScoreDescription = WheelDescriptionFormatter.buildDescription(app)
    )
    return Observable.just(listOf(TitleItem(getLocalizedString(R.string.good_to_know_section_title)), goodToKnowModel))
  }

  /**
   * Error event queue passed to combineUiModels and fed by both error handlers.
   */
  val loader = ErrorEventQueueImpl()

  /**
   * Holds the section subscription and any timeline fetches; it is cleared on reload and in
   * onCleared.
   */
  private val disposables = CompositeDisposable()

  /**
   * View model inner data representation + derived properties.
   * Main source of truth.
   */
  val uiModelsLiveData = MutableLiveData<List<SectionItem>>(placeholderModels)

  /**
   * Clearing first cancels any previous load and any in-flight timeline fetch, so repeated calls
   * do not stack subscriptions.
   */
  fun loadSections() {
    disposables.clear()
    val sectionObservables = listOf(
      buildGreetingSection(),
      buildComparisonSection(),
      buildSummarySection(),
      buildTimelineSection(),
      buildGoodToKnowSection()
    )
    disposables.add(
      combineUiModels(sectionObservables, loader)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          { uiModels -> onSectionsLoaded(uiModels) },
          { error -> onSectionsFailed(error) }
        )
    )
  }

  private fun onSectionsLoaded(uiModels: List<SectionItem>) {
    // An empty result falls back to emptyModels, so the placeholders are replaced in every
    // outcome.
    uiModelsLiveData.value = uiModels.ifEmpty { emptyModels }
    loader.enqueue()
  }

  /**
   * The error path also replaces the placeholders, with emptyModels.
   */
  private fun onSectionsFailed(error: Throwable) {
    ErrorReporter.logException(error)
    uiModelsLiveData.value = emptyModels
    loader.enqueue(ErrorMessageMapper().toErrorMessage(error))
    loader.enqueue()
  }

  /**
   * Summary screen state representation flattened to separate liveData
   */
  val summaryDaySectionLiveData = Transformations.map(uiModelsLiveData) { it.findSummaryDaySection() }
  val summarySectionWeekLiveData = Transformations.map(uiModelsLiveData) { it.findSummaryWeekSection() }
  val summarySectionMonthLiveData = Transformations.map(uiModelsLiveData) { it.findSummaryMonthSection() }

  /**
   * Must be declared after uiModelsLiveData, which it maps. The cast works because
   * Transformations.map returns a MediatorLiveData, a MutableLiveData subclass, so the paging code
   * can set merged data on it.
   */
  val timelineUiModelLiveData =
    Transformations.map(uiModelsLiveData) { it.findTimelineUiModel() } as MutableLiveData<HsTimelineUiModel>

  /**
   * Each split recomputes whenever the timeline model changes; a null model gives an empty page
   * list.
   */
  val weekSplittedUiModelsLiveData =
    Transformations.map(timelineUiModelLiveData) { model: HsTimelineUiModel? ->  model?.applyWeekSplit(createWeekSplitter()).orEmpty() } as MutableLiveData<List<HsTimelineUiModel>>
  val monthSplittedUiModelsLiveData =
    Transformations.map(timelineUiModelLiveData) { model: HsTimelineUiModel? ->  model?.applyMonthSplit(createMonthSplitter()).orEmpty() } as MutableLiveData<List<HsTimelineUiModel>>
  val yearSplittedUiModelsLiveData =
    Transformations.map(timelineUiModelLiveData) { model: HsTimelineUiModel? ->  model?.applyYearSplit(createYearSplitter()).orEmpty() } as MutableLiveData<List<HsTimelineUiModel>>

  /**
   * Set to false after a timeline merge or error; nothing in this class sets it to true.
   */
  val loadingLiveData = MutableLiveData<Boolean>()

  /**
   * Cancels pending section and timeline work, so no callback writes LiveData after the view model
   * is cleared.
   */
  override fun onCleared() {
    super.onCleared()
    disposables.clear()
  }

  /**
   * Runs after all property initializers above; the injected fields are read only later, from
   * loadSections and the paging methods.
   */
  init {
    (app as AppComponent).injector().injectHsDetailsFragment(this)
  }

  /**
   * Helpers are extensions on HsDetailsViewModel so they can reach getApplication and
   * getLocalizedString from the companion.
   */
  companion object {
    /**
     * The finders return null when the list has no matching item, as with the placeholders.
     */
    private fun List<SectionItem>.findSummaryDaySection() =
      (find { it is HsSummaryUiModel } as? HsSummaryUiModel)?.summaryDaySection

    private fun List<SectionItem>.findSummaryWeekSection() =
      (find { it is HsSummaryUiModel } as? HsSummaryUiModel)?.summaryWeekSection

    private fun List<SectionItem>.findSummaryMonthSection() =
      (find { it is HsSummaryUiModel } as? HsSummaryUiModel)?.summaryMonthSection

    private fun List<SectionItem>.findTimelineUiModel() =
      (find { it is HsTimelineUiModel } as? HsTimelineUiModel)

    private fun HsTimelineUiModel.applyMonthSplit(splitter: (HsTimelineUiModel) -> List<HsTimelineUiModel>) =
      splitter(this)

    private fun HsTimelineUiModel.applyWeekSplit(splitter: (HsTimelineUiModel) -> List<HsTimelineUiModel>) =
      splitter(this)

    private fun HsTimelineUiModel.applyYearSplit(splitter: (HsTimelineUiModel) -> List<HsTimelineUiModel>) =
      splitter(this)

    /**
     * Uses the same mapper as the initial timeline section, so fetched points match the shape of
     * those already loaded.
     */
    private fun HsDetailsViewModel.toTimelineUiModel(timeline: HsTimelineDomainModel) =
      HsTimelineMapper(getApplication()).toUiModel(timeline)

    /**
     * A domain model of another type reaches the mapper as null instead of failing here.
     */
    private fun HsDetailsViewModel.mapComparison(domainModel: DomainModel): List<SectionItem> {
      return listOf(
        HsComparisonUiMapper.toUiModel(
          getApplication(),
          domainModel as? ComparisonDomainModel,
          true
        )
      )
    }

    /**
     * Produces a greeting only when the model has a name and its score maps to a label; otherwise
     * the empty list adds nothing to the screen.
     */
    private fun HsDetailsViewModel.mapGreeting(
      domainModel: DomainModel
    ): List<HsDetailsGreetingUiModel> {
      val model = domainModel as? HsDetailsGreetingDomainModel
      val scoreRes = HealthscoreValueMapper.mapHsToLabel(model?.hs)
      val greeting = if (model?.name != null && scoreRes != null) {
        val healthScore = getLocalizedString(scoreRes)
        listOf(
          HsDetailsGreetingUiModel(
            TextTemplate.replaceTokens(
              getLocalizedString(R.string.health_score_details_greetings_title),
              "name" to model.name,
              "hs_value" to healthScore
            )
          )
        )
      } else {
        listOf()
      }
      return greeting
    }

    private fun HsDetailsViewModel.mapTimeline(
      timeline: HsTimelineDomainModel
    ): ObservableSource<List<SectionItem>> {
      val sectionTitle: TitleItem =
        TitleItem(getLocalizedString(R.string.healthscore_timeline_header_title))
      return Observable.just(
        listOf(
          sectionTitle,
          HsTimelineMapper(getApplication()).toUiModel(timeline)
        )
      )
    }

    private fun HsDetailsViewModel.mapSummary(domainModel: DomainModel): ObservableSource<List<SectionItem>> {
      val sectionTitle: TitleItem =
        TitleItem(getLocalizedString(R.string.healthscore_summary_header_title))
      // Any other model type throws ClassCastException here, and RxJava delivers it inside flatMap
      // as an error on this section's stream.
      domainModel as HsSummaryDomainModel
      return Observable.just(
        listOf(
          sectionTitle,
          HsSummaryUiMapper(getApplication()).toUiState(domainModel)
        )
      )
    }
  }
}
