/*
 * Fetches the user's latest summary, BMI and weight records. Each method loads the user via
 * ScoreRepository, follows the matching relation from the user's links, calls the summaries
 * service and keeps the first item of the returned collection. When the collection is missing or
 * empty, an empty default model is substituted, so that case never fails the Single.
 */
package app.catalog.repository

import api.service.MeasurementService
import app.network.paging.findLinkHref
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.TimePeriod
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.SummaryModel
import com.ralnoto.tracker.shared.network.models.WeightModel
import com.ralnoto.tracker.shared.network.services.interfaces.SummariesRetrofitService
import io.reactivex.Single

class SummaryRepository: MeasurementService {
    /**
     * Created from RetrofitClientManager.getRetrofit on first access and then reused by all three
     * fetches.
     */
    private val service: SummariesRetrofitService by lazy {
        RetrofitClientManager.getRetrofit().create(SummariesRetrofitService::class.java)
    }

    override fun fetchSummary(): Single<SummaryModel> {
        val url =  ScoreRepository()
                .fetchUser()
                .flatMap {userModel ->
                    val summariesUrl = LinkUrl.toRelativeUrl(userModel.links?.findLinkHref("http://fenveria.com/rels#summaries"))
                    // Sends TimePeriod.TODAY's parameters, so the summary is limited to today's
                    // period.
                    service.getSummariesCollection(summariesUrl, TimePeriod.TODAY.toParams())
                }.map {
                    it.data?.firstOrNull() ?: SummaryModel()
                }
        return url

    }

    override fun fetchBmi(): Single<BmiModel> {
        val url =  ScoreRepository()
                .fetchUser()
                .flatMap {userModel ->
                    val bmiUrl = LinkUrl.toRelativeUrl(userModel.links?.findLinkHref("http://fenveria.com/rels#bmis"))
                    // Restricts entries to those before the date DateUtil.formatTomorrow returns.
                    // The first item of the response is taken as the value.
                    val queryParams = mapOf("before" to DateUtil.formatTomorrow())
                    service.getBmiCollection(bmiUrl, queryParams)
                }.map { it.data?.firstOrNull() ?: BmiModel()}
        return url
    }

    override fun fetchWeight() : Single<WeightModel> {
        val url =  ScoreRepository()
                .fetchUser()
                .flatMap {userModel ->
                    val weightUrl = LinkUrl.toRelativeUrl(userModel.links?.findLinkHref("http://fenveria.com/rels#weights"))
                    // Uses the same date bound as the BMI request.
                    val queryParams = mapOf("before" to DateUtil.formatTomorrow())
                    service.getWeightCollection(weightUrl, queryParams)
                }.map { it.data?.firstOrNull() ?: WeightModel()}
        return url
    }
}
