/*
 * Builds the ordered section list for the health score revelation screen by combining a wheel
 * section, a fixed good-to-know section and a comparison section, and publishes it through
 * LiveData. A call to loadUiModels first shows loading placeholders on the default page
 * background. It then subscribes to the combined stream on a computation thread and delivers
 * results on the main thread. Success switches to the revelation background, while an error from
 * any source reports it, shows non-loading placeholders and posts an error message. Subscriptions
 * are collected in a CompositeDisposable that onCleared clears.
 */
package com.ralnoto.tracker.shared.features.revelation.ui

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitefen.R
import app.di.factory.AppComponent
import app.ui.util.ConsumableValue
import app.ui.createItemMapper
import sections.model.SectionItem
import ui.error.ErrorMessageUiModel
import ui.error.ErrorMessageMapper
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.comparison.domain.ComparisonDomainModel
import com.ralnoto.tracker.shared.features.comparison.domain.OverallComparisonUseCase
import com.ralnoto.tracker.shared.features.comparison.ui.HsComparisonUiMapper
import com.ralnoto.tracker.shared.features.healthscore.revelation.goodtoknow.HsRevelationGoodToKnowUiModel
import com.ralnoto.tracker.shared.features.healthscore.details.WheelDescriptionFormatter
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey
import com.ralnoto.tracker.shared.features.wheel.domain.WheelDomainModel
import com.ralnoto.tracker.shared.features.wheel.domain.WheelScreenUseCase
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelUiMapper
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelSpacerUiModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RevelationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both use cases are set by the injection in init, so they are ready before any load starts.
     */
    @Inject
    lateinit var buildWheelSectionUseCase: WheelScreenUseCase

    @Inject
    lateinit var getHsComparisonUseCase: OverallComparisonUseCase

    /**
     * Holds loading placeholders, the combined sections or error placeholders, depending on the
     * load stage.
     */
    val uiModelsLiveData = MutableLiveData<List<SectionItem>>()

    /**
     * Handed to each WheelUiMapper so wheel taps can post a sector key meant to be consumed once.
     */
    val wheelNavigationLiveData = MutableLiveData<ConsumableValue<SectorKey>>()

    val errorLiveData = MutableLiveData<ErrorMessageUiModel>()

    /**
     * Holds a theme attribute id, not a resolved colour, so the observer must resolve it against
     * the theme.
     */
    val backgroundColorLiveData = MutableLiveData(R.attr.brandPageBackgroundColor)

    /**
     * Two items built once by the mapper for indices 0 and 1, shown while loading.
     */
    private val loadingPlaceholders = createItemMapper().run {
        (0..1).map { invoke(it) }
    }

    /**
     * The same two indices with the mapper created with false, shown after an error.
     */
    private val placeholders = createItemMapper(false).run {
        (0..1).map { invoke(it) }
    }

    private val disposables = CompositeDisposable()

    /**
     * Casts the Application to AppComponent, so an Application that does not implement it throws
     * ClassCastException here.
     */
    init {
        (getApplication<Application>() as AppComponent).injector().injectRevelationFragment(this)
    }

    private fun subscribeUiModels(): Disposable {
        // combineLatest emits only after all three sources have emitted, then again whenever any
        // of them emits. The good-to-know source emits once, so later updates come from the wheel
        // or the comparison, and an error from any source ends the whole stream.
        return Observable.combineLatest(
            getWheelUiModel(),
            getGoodToKnowUiModel(),
            getComparisonUiModel(),
            Function3 { wheelUiModel: SectionItem,
                        goodToKnowUiModel: SectionItem,
                        comparisonUiModel: SectionItem ->
                when (wheelUiModel) {
                    // The comparison is left out when no health score is available
                    is WheelSpacerUiModel -> listOf(wheelUiModel, goodToKnowUiModel)
                    else -> listOf(
                        wheelUiModel,
                        comparisonUiModel,
                        goodToKnowUiModel,
                    )
                }
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Runs on the main thread after observeOn, so setting value directly is
                    // allowed.
                    backgroundColorLiveData.value = R.attr.brandRevelationPageBackgroundColor
                    uiModelsLiveData.value = it
                },
                {
                    // Also receives the IllegalArgumentException from getWheelUiModel when no
                    // wheel model comes first.
                    ErrorReporter.e(it)
                    backgroundColorLiveData.value = R.attr.brandPageBackgroundColor
                    uiModelsLiveData.value = placeholders
                    errorLiveData.value = ErrorMessageMapper().toErrorMessage(it)
                })
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getComparisonUiModel(): Observable<SectionItem> {
        // The as? cast turns any other result type into null, so the mapper gets null instead of
        // the stream failing.
        return getHsComparisonUseCase().map {
            HsComparisonUiMapper.toUiModel(
                getApplication(),
                it as? ComparisonDomainModel?,
                false
            )
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getGoodToKnowUiModel(): Observable<SectionItem> {
        // Strings and drawables are read at call time from the current resources.
        getApplication<Application>().run {
            return Observable.just(
                HsRevelationGoodToKnowUiModel(
                    title = getString(R.string.wheel_revelation_title),
                    wheelIcon = ContextCompat.getDrawable(this, R.drawable.il_hs_wheel_xl),
                    wheelDescription = getString(R.string.wheel_revelation_description),
                    physicalHealthIcon = ContextCompat.getDrawable(
                        this,
                        R.drawable.il_hs_body_circle_xl
                    ),
                    mentalWellbeingIcon = ContextCompat.getDrawable(
                        this,
                        R.drawable.il_hs_mind_circle_xl
                    ),
                    physicalMentalScoreDescription = WheelDescriptionFormatter.buildDescription(this),
                    done = getString(R.string.common_done)
                )
            )
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getWheelUiModel(): Observable<SectionItem> {
        return buildWheelSectionUseCase().map {
            // Only the first item is checked, and an empty list gives null, which fails the type
            // check and throws into the error branch.
            val firstItem = it.items.firstOrNull()
            if (firstItem is WheelDomainModel) {
                WheelUiMapper(wheelNavigationLiveData).createWheelUiModel(firstItem)
            } else throw java.lang.IllegalArgumentException("WheelDomainModel not present in model collection")
        }
    }

    override fun onCleared() {
        // clear disposes every subscription added by loadUiModels.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Each call adds another subscription, and earlier ones stay active until onCleared.
     */
    fun loadUiModels() {
        // Resets to the default background so a reload shows the plain page until new data
        // arrives.
        backgroundColorLiveData.value = R.attr.brandPageBackgroundColor
        uiModelsLiveData.value = loadingPlaceholders
        disposables.add(subscribeUiModels())
    }

    companion object
}
