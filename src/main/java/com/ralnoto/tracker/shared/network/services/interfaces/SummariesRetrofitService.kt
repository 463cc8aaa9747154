/*
 * Three GET calls for pages of daily summaries, BMI entries and weight entries. Each reads the url
 * it is given, with the params as its query.
 */
package com.ralnoto.tracker.shared.network.services.interfaces

import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.SummaryModel
import com.ralnoto.tracker.shared.network.models.WeightModel
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface SummariesRetrofitService {
    /**
     * Each item is one day's summary; absent values stay null.
     */
    @GET
    fun getSummariesCollection(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<SummaryModel>>

    @GET
    fun getBmiCollection(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<BmiModel>>

    /**
     * Each item holds mass and fat mass with a time.
     */
    @GET
    fun getWeightCollection(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<WeightModel>>
}
