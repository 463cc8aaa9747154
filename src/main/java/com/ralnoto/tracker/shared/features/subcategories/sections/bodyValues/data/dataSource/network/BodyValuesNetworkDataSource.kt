/*
 * Uploads locally held body measurements, then reads the latest values back from the server and
 * reduces them to the domain models exposed by BodyValuesFlows. The physical, bloodwork summary
 * and heart rate flows each run legacy upload actions first. An upload error is logged and
 * replaced with Unit, so the fetch still runs. Each fetch loads the user, resolves endpoint paths
 * from the user's links, and requests collections with shared query parameters. bloodworkFlow
 * skips the upload, reads a window of 355 days and pages through the results with
 * paginateCollection. Each collection is then reduced by taking the first record in collection
 * order that carries each field.
 */
package com.ralnoto.tracker.shared.features.subcategories.sections.bodyValues.data.dataSource.network

import androidx.annotation.VisibleForTesting
import app.network.client.RetrofitClientManager
import app.catalog.repository.ScoreRepository
import app.network.paging.findEstablishedPath
import app.network.paging.paginateCollection
import api.service.UserService
import com.ralnoto.tracker.legacy.sync.BloodPressureUploadAction
import com.ralnoto.tracker.legacy.sync.BloodworkUploadTask
import com.ralnoto.tracker.legacy.sync.BodyUploadAction
import com.ralnoto.tracker.legacy.sync.HeartratesUploadAction
import com.ralnoto.tracker.legacy.sync.WeightUploadAction
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.bodyvalues.flow.BodyValuesFlows
import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel
import com.ralnoto.tracker.shared.network.models.BloodPressureModel
import com.ralnoto.tracker.shared.network.models.BloodworkModel
import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.BodyModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.HeartRateModel
import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.models.WeightModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import java.util.Date

/**
 * The user source has a default but can be passed in, for example to replace the network in tests.
 */
class BodyValuesNetworkDataSource(
    private val userNetworkDataSource: UserService = ScoreRepository()
) : BodyValuesFlows {
    /**
     * http/rest calls
     */
    val bodyRetrofitService: BodyRetrofitService by lazy {
        // Lazy, so the Retrofit service is built on first use and then reused by every flow of
        // this instance.
        val retrofit = RetrofitClientManager.getRetrofit()
        retrofit.create(BodyRetrofitService::class.java)
    }

    /**
     * body values
     */
    override val bodyPhysicalFlow: Single<BodyPhysicalValuesDomainModel> get() {
        // A getter rather than a stored value, so each read builds a new chain with a fresh
        // "before" timestamp taken at that moment.
        val params = hashMapOf(
            "before" to DateUtil.formatUtc(Date()),
            "limit" to "250",
            "deleted" to "false"
        )
        // singleOrError expects exactly one emission from the upload chain; zero or several
        // emissions become an error, which onErrorReturn turns into Unit just like a failed
        // upload.
        return uploadBodyValuesObservable()
            .singleOrError()
            .onErrorReturn { handleError(it) }// trigger fetch new values even if upload failed
            .flatMap { fetchBodyValuesAfterUpload(params, it) }
    }

    @VisibleForTesting
    fun uploadBodyValuesObservable(): Observable<Unit> {
        // Body upload starts once per weight emission, so the two uploads run in sequence; a
        // weight failure skips the body upload entirely.
        return WeightUploadAction(false).observe()
            .flatMap { uploadBodyAction(it) }
    }

    /**
     * The Unit argument only sequences the call after the weight upload and is not read.
     */
    private fun uploadBodyAction(it: Unit): ObservableSource<Unit> {
        return BodyUploadAction(false).observe()
    }

    /**
     * Returns Unit, which is what lets onErrorReturn use it as the fallback value for an
     * Observable of Unit.
     */
    private fun handleError(throwable: Throwable) {
        ErrorReporter.logException(throwable)
    }


    /**
     * The Unit from the upload step is ignored. If the user has no links, zipBodyValues returns
     * null and `!!` throws inside flatMap, so the Single fails with a NullPointerException.
     */
    private fun fetchBodyValuesAfterUpload(
        params: HashMap<String, String>,
        it: Unit
    ): Single<BodyPhysicalValuesDomainModel> =
        userNetworkDataSource
            .fetchUser()
            //get user links for body endpoints
            .flatMap { zipBodyValues(params, it)!! }


    /**
     * Returns null only when the user's links are null.
     */
    private fun zipBodyValues(
        params: HashMap<String, String>,
        it: UserModel
    ): Single<BodyPhysicalValuesDomainModel>? {
        // Each `!!` throws while the zip is being built if a relation is missing from the links,
        // which also fails the Single. Single.zip emits only when all three requests succeed; any
        // single failure fails the whole result.
        return it.links?.let { links ->
            Single.zip(
                //weight
                bodyRetrofitService.getWeightCollection(
                    path = links.findEstablishedPath("http://fenveria.com/rels#weights")!!,
                    queries = params
                ),
                //body
                bodyRetrofitService.getBodyCollection(
                    path = links.findEstablishedPath("http://fenveria.com/rels#bodies")!!,
                    queries = params
                ),
                //bmi
                bodyRetrofitService.getBmiCollection(
                    path = links.findEstablishedPath("http://fenveria.com/rels#bmis")!!,
                    queries = params
                ),
                { weights, bodies, bmis ->
                    toBodyPhysicalValuesDomainModel(weights, bodies, bmis)
                })
        }
    }

    /**
     * Weight, mass and fat mass come from the first weight record as-is, even if those fields are
     * null there. BMI, height and waist each take the first record where that field is set. So
     * height and waist can come from different records: bodies [{height null, waist 80}, {height
     * 180, waist 82}] give height 180 and waist 80.
     */
    private fun toBodyPhysicalValuesDomainModel(
        weights: CollectionModel<WeightModel>,
        bodies: CollectionModel<BodyModel>,
        bmis: CollectionModel<BmiModel>
    ): BodyPhysicalValuesDomainModel {

        val weight = weights.data?.firstOrNull()
        val bmi = bmis.data?.firstOrNull { bmi -> bmi?.bmi != null } ?.bmi
        val height = bodies.data?.firstOrNull { height -> height?.height != null } ?.height
        val waist = bodies.data?.firstOrNull { it?.waist != null } ?.waist

        return BodyPhysicalValuesDomainModel(
            weight = weight?.mass,
            bmi = bmi,
            waist = waist,
            fatMass = weight?.fatMass,
            height = height
        )
    }

    /**
     * blood values
     */
    override val bloodworkSummaryFlow: Single<BloodworksDomainModel> get() {
        // Same query as the physical flow: records before now, at most 250, and not deleted.
        val params = hashMapOf(
            "before" to DateUtil.formatUtc(Date()),
            "limit" to "250",
            "deleted" to "false"
        )
        // In RxJava 2 a map that returns null fails the stream, so a user without links ends in a
        // NullPointerException here, not in getBloodworksByLinks.
        return uploadBloodworkValuesObservable()
            .singleOrError()
            .onErrorReturn { handleError(it) }
            .flatMap { getUserAfterBloodworkUpload(it) }
            .map { extractLinks(it) }
            .flatMap { getBloodworksByLinks(params, it) }
            .map { toBloodworksDomainModel(it) }
    }

    @VisibleForTesting
    fun uploadBloodworkValuesObservable(): Observable<Unit> {
        return BloodworkUploadTask().observe()
    }

    /**
     * The Unit argument only orders the user fetch after the upload.
     */
    private fun getUserAfterBloodworkUpload(it: Unit): Single<UserModel> {
        return userNetworkDataSource.fetchUser()
    }

    /**
     * May return null, which the map in bloodworkSummaryFlow does not accept.
     */
    private fun extractLinks(it: UserModel) = it.links

    private fun getBloodworksByLinks(
        params: HashMap<String, String>,
        it: List<LinkModel>
    ): Single<CollectionModel<BloodworkModel>> {
        return bodyRetrofitService.getBloodworks(
            path = it.findEstablishedPath("http://fenveria.com/rels#bloodworks")!!,
            queries = params
        )
    }

    /**
     * Each marker is picked on its own: data [{ldl 3.1, hdl null}, {ldl 2.9, hdl 1.2}] gives ldl
     * 3.1 and hdl 1.2. A null or empty data list yields a model with all fields null.
     */
    private fun toBloodworksDomainModel(bloodworks: CollectionModel<BloodworkModel>): BloodworksDomainModel {
        val tsc = bloodworks.data?.firstOrNull { it?.tsc != null } ?.tsc
        val ldl = bloodworks.data?.firstOrNull { it?.ldl != null } ?.ldl
        val hdl = bloodworks.data?.firstOrNull { it?.hdl != null } ?.hdl
        val tgl = bloodworks.data?.firstOrNull { it?.tgl != null } ?.tgl
        val fbg = bloodworks.data?.firstOrNull {  it?.fbg != null } ?.fbg
        val hbA1cPercents = bloodworks.data?.firstOrNull { it?.a1c != null } ?.a1c

        return BloodworksDomainModel(
            tsc = tsc,
            ldl = ldl,
            hdl = hdl,
            tgl = tgl,
            fbg = fbg,
            hbA1cPercents = hbA1cPercents
        )
    }

    /**
     * Unlike the other flows, nothing is uploaded first, and the window is bounded below by
     * "from", 355 days back.
     */
    override val bloodworkFlow: Single<BloodworksDomainModel> get() {
        val params = hashMapOf(
            "from" to DateUtil.formatDaysAgo(355),
            "before" to DateUtil.formatUtc(Date()),
            "limit" to "250",
            "deleted" to "false"
        )

        // The first page is requested with the query parameters. paginateCollection gets a lambda
        // that fetches further pages by path alone, without those parameters.
        return userNetworkDataSource
            .fetchUser()
            .map { extractLinksForLastYear(it) }
            .flatMap { getBloodworksByLinksForLastYear(params, it) }
            .paginateCollection { path -> (bodyRetrofitService.getBloodworks(path)) }
            .map { toBloodworksDomainModelForLastYear(it) }
    }

    private fun extractLinksForLastYear(it: UserModel) = it.links

    private fun getBloodworksByLinksForLastYear(
        params: HashMap<String, String>,
        it: List<LinkModel>
    ): Single<CollectionModel<BloodworkModel>> {
        return bodyRetrofitService.getBloodworks(
            path = it.findEstablishedPath("http://fenveria.com/rels#bloodworks")!!,
            queries = params
        )
    }

    /**
     * Same first-non-null rule per marker as toBloodworksDomainModel, applied to the paged result.
     */
    private fun toBloodworksDomainModelForLastYear(bloodworks: CollectionModel<BloodworkModel>): BloodworksDomainModel {
        val tsc = bloodworks.data?.firstOrNull { it?.tsc != null } ?.tsc
        val ldl = bloodworks.data?.firstOrNull { it?.ldl != null } ?.ldl
        val hdl = bloodworks.data?.firstOrNull { it?.hdl != null } ?.hdl
        val tgl = bloodworks.data?.firstOrNull { it?.tgl != null } ?.tgl
        val fbg = bloodworks.data?.firstOrNull {  it?.fbg != null } ?.fbg
        val hbA1cPercents = bloodworks.data?.firstOrNull { it?.a1c != null } ?.a1c

        return BloodworksDomainModel(
            tsc = tsc,
            ldl = ldl,
            hdl = hdl,
            tgl = tgl,
            fbg = fbg,
            hbA1cPercents = hbA1cPercents
        )
    }


    /**
     * heart rate values
     */
    override val heartRateFlow: Single<HeartrateDomainModel> get() {
        // Same parameters as the other flows, rebuilt on each read of the property.
        val params = hashMapOf(
            "before" to DateUtil.formatUtc(Date()),
            "limit" to "250",
            "deleted" to "false"
        )
        return uploadHeartRateValuesObservable()
            .singleOrError()
            .onErrorReturn { handleError(it) }// trigger fetch new values even if upload failed
            .flatMap { fetchHeartRateValuesAfterUpload(params, it) }
    }

    @VisibleForTesting
    fun uploadHeartRateValuesObservable(): Observable<Unit> {
        // Blood pressure upload runs after each heart rate emission. A failure at either step is
        // logged and swallowed by heartRateFlow.
        return HeartratesUploadAction().observe()
            .flatMap { uploadBloodPressureAction(it) }
    }

    private fun uploadBloodPressureAction(it: Unit): ObservableSource<Unit> {
        return BloodPressureUploadAction().observe()
    }

    /**
     * Same null handling as fetchBodyValuesAfterUpload: missing links make `!!` fail the Single.
     */
    private fun fetchHeartRateValuesAfterUpload(
        params: HashMap<String, String>,
        it: Unit
    ) =
        userNetworkDataSource
            .fetchUser()
            .flatMap { zipHeartRateValues(params, it)!! }

    private fun zipHeartRateValues(
        params: HashMap<String, String>,
        it: UserModel
    ): Single<HeartrateDomainModel>? {
        // Both collections use the same parameters, and the model is built only when both requests
        // succeed.
        return it.links?.let { links ->
            Single.zip(
                //blood pressure
                bodyRetrofitService.getBloodPressures(
                    path = links.findEstablishedPath("http://fenveria.com/rels#bloodpressures")!!,
                    queries = params
                ),
                //heart rate
                bodyRetrofitService.getHeartRates(
                    path = links.findEstablishedPath("http://fenveria.com/rels#heartrates")!!,
                    queries = params
                ),
                { bloodPressures, heartRates ->
                    toHeartrateDomainModel(
                        bloodPressures,
                        heartRates
                    )
                })
        }
    }

    private fun toHeartrateDomainModel(
        bloodPressures: CollectionModel<BloodPressureModel>,
        heartRates: CollectionModel<HeartRateModel>
    ): HeartrateDomainModel {
        // Resting rate comes from the first heart rate record where it is set.
        val resting = heartRates.data?.firstOrNull { it?.resting != null } ?.resting
        // Systolic and diastolic use the same predicate, so both come from one reading. A reading
        // with only one value is skipped: [{systolic 120, diastolic null}, {systolic 118,
        // diastolic 76}] gives 118 over 76.
        val systolic = bloodPressures.data?.firstOrNull() { it?.systolic != null && it.diastolic != null }  ?.systolic
        val diastolic = bloodPressures.data?.firstOrNull() { it?.systolic != null && it.diastolic != null } ?.diastolic

        return HeartrateDomainModel(
            restingBpm = resting?.toInt(),
            systolic = systolic?.toInt(),
            diastolic = diastolic?.toInt()
        )
    }
}
