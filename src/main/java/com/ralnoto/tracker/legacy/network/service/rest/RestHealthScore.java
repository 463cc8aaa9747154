/*
 * Declares two Retrofit POSTs returning DatumHealthScores, one for an instant score and one for a
 * timeline. Each sends its request object as the body, serialized by the configured converter, to
 * an unescaped host-root uri.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.request.DeltaDaysRequest;
import com.ralnoto.tracker.legacy.model.request.InstantHSRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestHealthScore {

    @POST("/{uri}")
    Observable<DatumHealthScores> getInstantHealthScore(@Path(encoded = true, value = "uri") String uri
            , @Body InstantHSRequest instantHSRequest);

    @POST("/{uri}")
    Observable<DatumHealthScores> getTimeLine(@Path(encoded = true, value = "uri") String uri, @Body DeltaDaysRequest deltaDaysRequest);
}
