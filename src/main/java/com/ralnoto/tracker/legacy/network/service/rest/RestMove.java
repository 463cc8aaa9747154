/*
 * Declares Retrofit calls for a move, its sum, its comments, workout upload and changes to a move.
 * Most return Observables and are addressed either by an unescaped host-root path or by a full
 * URL.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.Sum;
import com.ralnoto.tracker.legacy.model.beans.UpdateCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RestMove {

    /**
     * The boolean is sent as trackpoints=true or trackpoints=false in the query string.
     */
    @GET("/{path}")
    Observable<UserMove> getMove(@Path(encoded = true, value = "path") String path, @Query("trackpoints") boolean trackpoints);

    /**
     * A null sum leaves the sum parameter out of the query string.
     */
    @GET("/{path}")
    Observable<Sum> getSum(@Path(encoded = true, value = "path") String path, @Query("sum") String sum);

    @GET
    Observable<CommentsResult> getComments(@Url String url);

    /**
     * Returns the result type directly instead of an Observable, and sends ids ahead of the other
     * query options.
     */
    @GET("/{path}")
    CommentsResult getCommentsWithoutObservable(@Path(encoded = true, value = "path")String path, @Query("ids")String ids, @QueryMap Map<String, String> options);

    @POST("/{path}")
    Observable<Comment> postComment(@Path(encoded = true, value = "path")String path, @Body PostCommentRequest data);

    /**
     * Sent as a POST like postComment; only the body type differs.
     */
    @POST("/{path}")
    Observable<Comment> updateComment(@Path(encoded = true, value = "path")String path, @Body UpdateCommentRequest updateData);

    /**
     * Wrapping the body in Response keeps the HTTP status, so a non-2xx reply is emitted as a
     * Response rather than as an Observable error.
     */
    @DELETE("/{path}")
    Observable<Response<ResponseBody>> deleteComment(@Path(encoded = true, value = "path")String path);

    @POST
    Observable<UserMove> uploadWorkout(@Url String url, @Body UploadWorkoutRequest body);

    /** Changes the move at its self link, e.g. {"valid": false} for one deleted on this device. */
    @PATCH
    Observable<UserMove> patchMove(@Url String url, @Body Map<String, Object> changes);
}
