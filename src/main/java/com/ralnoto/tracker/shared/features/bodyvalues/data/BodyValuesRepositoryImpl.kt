/*
 * Exposes three body-value streams from one data source, each subscribed on the IO scheduler and
 * turned into an Observable. Only the bloodwork stream adds logic: the summary result goes to
 * withBloodworksFallback, which checks six lab fields and, if any is null, fetches bloodworkFlow
 * and merges field by field in fillMissingFromLastYear. Each property read builds a new chain, so
 * nothing is cached between callers.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.data

import com.ralnoto.tracker.shared.features.bodyvalues.domain.BodyValuesRepository
import com.ralnoto.tracker.shared.features.bodyvalues.flow.BodyValuesFlows
import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel
import com.ralnoto.tracker.shared.features.subcategories.sections.bodyValues.data.dataSource.network.BodyValuesNetworkDataSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * @param dataSource source of the body values; defaults to [BodyValuesNetworkDataSource].
 */
class BodyValuesRepositoryImpl(
    private val dataSource: BodyValuesFlows = BodyValuesNetworkDataSource()
) : BodyValuesRepository {

    /**
     * subscribeOn placed after flatMap still moves the subscription to the summary flow onto the
     * IO scheduler.
     */
    override val bloodworkValues: Observable<BloodworksDomainModel> get() {
        return dataSource.bloodworkSummaryFlow
            .flatMap { withBloodworksFallback(it) }
            .subscribeOn(Schedulers.io())
            .toObservable()
    }

    override val heartRateValues: Observable<HeartrateDomainModel> get() {
        return dataSource
            .heartRateFlow
            .subscribeOn(Schedulers.io())
            .toObservable()
    }

    override val bodyPhysicalValues: Observable<BodyPhysicalValuesDomainModel> get() {
        return dataSource.bodyPhysicalFlow
            .subscribeOn(Schedulers.io())
            .toObservable()
    }

    /**
     * Any single null among the six fields triggers the fallback; with all six present the input
     * is emitted unchanged and bloodworkFlow is never subscribed.
     */
    private fun withBloodworksFallback(bloodworks: BloodworksDomainModel): Single<BloodworksDomainModel> {
        val bloodValues = listOf(
            bloodworks.tsc,
            bloodworks.hdl,
            bloodworks.ldl,
            bloodworks.hbA1cPercents,
            bloodworks.fbg,
            bloodworks.tgl
        )

        // Missing values are filled in from the last year's bloodworks
        return if (bloodValues.any { it == null }) {
            // An error from this flow fails the whole bloodwork stream, not just the missing
            // fields.
            dataSource.bloodworkFlow
                .flatMap { bloodValuesForLastYear ->
                    fillMissingFromLastYear(bloodworks, bloodValuesForLastYear)
                }
        } else {
            Single.just(bloodworks)
        }
    }

    /**
     * Elvis per field keeps each current value and takes last year's only where the current one is
     * null. Example: tsc 200, ldl null, last year's ldl 130 gives tsc 200 and ldl 130. A field
     * null in both stays null.
     */
    private fun fillMissingFromLastYear(
        bloodworks: BloodworksDomainModel,
        bloodValuesForLastYear: BloodworksDomainModel
    ): Single<BloodworksDomainModel> {
        return Single.just(
            BloodworksDomainModel(
                tsc = bloodworks.tsc ?: bloodValuesForLastYear.tsc,
                ldl = bloodworks.ldl ?: bloodValuesForLastYear.ldl,
                hdl = bloodworks.hdl ?: bloodValuesForLastYear.hdl,
                tgl = bloodworks.tgl ?: bloodValuesForLastYear.tgl,
                fbg = bloodworks.fbg ?: bloodValuesForLastYear.fbg,
                hbA1cPercents = bloodworks.hbA1cPercents ?: bloodValuesForLastYear.hbA1cPercents
            )
        )
    }
}
