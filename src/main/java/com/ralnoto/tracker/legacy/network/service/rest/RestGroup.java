/*
 * Declares Retrofit GETs for group lists, a single group and a group's challenges, all addressed
 * by an unescaped path from the host root.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestGroup {
    @GET("/{path}")
    Observable<GroupsResult> getGroups(@Path(encoded = true, value = "path") String path,
                                       @QueryMap Map<String, String> options);

    /**
     * Same as the overload above but sends no query parameters.
     */
    @GET("/{path}")
    Observable<GroupsResult> getGroups(@Path(encoded = true, value = "path") String path);


    @GET("/{path}")
    Observable<ChallengesResult> getGroupChallenges(@Path(encoded = true, value = "path") String path,
                                                    @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<Group> getGroup(@Path(encoded = true, value = "path") String path);
    /**
     * Only path is inserted unescaped; id is percent-encoded, so an id "a/b" becomes "a%2Fb" and
     * stays one segment after path.
     */
    @GET("/{path}/{id}")
    Observable<Group> getGroup(@Path(encoded = true, value = "path") String path, @Path("id") String id);
}
