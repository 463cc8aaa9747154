/*
 * Declares the Retrofit GET endpoints that fetch collections of body measurements (weight, body,
 * BMI, bloodwork, blood pressure and heart rate) as RxJava Singles. Most methods fill the whole
 * path into the "/{path}" template with encoded = true, so slashes and escapes in the caller's
 * string are sent unchanged, and every map entry becomes a query parameter. A second bloodwork
 * overload skips the template and requests a URL string directly.
 */
package com.ralnoto.tracker.shared.features.subcategories.sections.bodyValues.data.dataSource.network

import com.ralnoto.tracker.shared.network.models.BloodPressureModel
import com.ralnoto.tracker.shared.network.models.BloodworkModel
import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.BodyModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.HeartRateModel
import com.ralnoto.tracker.shared.network.models.WeightModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface BodyRetrofitService {

    @GET("/{path}")
    fun getWeightCollection(
        @Path("path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
    ): Single<CollectionModel<WeightModel>>

    @GET("/{path}")
    fun getBodyCollection(
        @Path("path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
    ): Single<CollectionModel<BodyModel>>

    @GET("/{path}")
    fun getBmiCollection(
        @Path("path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
    ): Single<CollectionModel<BmiModel>>

    @GET
    fun getBloodworks(
        @Url nextUrl: String,
    ): Single<CollectionModel<BloodworkModel>>

    @GET("/{path}")
    fun getBloodworks(
        @Path("path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
    ): Single<CollectionModel<BloodworkModel>>

    @GET("/{path}")
    fun getBloodPressures(
        @Path("path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
    ): Single<CollectionModel<BloodPressureModel>>

    @GET("/{path}")
    fun getHeartRates(
        @Path("path", encoded = true) path: String,
        @QueryMap queries: Map<String, String>,
    ): Single<CollectionModel<HeartRateModel>>
}
