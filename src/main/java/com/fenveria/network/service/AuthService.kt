/*
 * Retrofit endpoints for OAuth2 token grants. Each call posts form fields to a url passed in at
 * call time and returns the raw Response, so callers see the HTTP status as well as the parsed
 * TokenNetwork.
 */
package com.fenveria.network.service

import com.fenveria.network.model.TokenNetwork
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * OAuth2 token requests, sent form-encoded to the urls of the root links.
 */
interface AuthService {
    /**
     * Refresh grant. grant_type defaults to "refresh_token", so callers pass only the url and the
     * refresh token.
     */
    @FormUrlEncoded
    @POST
    fun refreshToken(
        @Url url: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): Observable<Response<TokenNetwork>>

    /**
     * Client credentials grant: the caller supplies the grant type and scope.
     */
    @FormUrlEncoded
    @POST
    fun clientCredentials(
        @Url url: String,
        @Field("grant_type") grantType: String,
        @Field("scope") scope: String
    ): Observable<Response<TokenNetwork>>

    /**
     * Password grant: username and password are sent as form fields with the scope.
     */
    @FormUrlEncoded
    @POST
    fun login(
        @Url url: String,
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("scope") scope: String
    ): Observable<Response<TokenNetwork>>

    /**
     * Authorization code grant: the code and redirect_uri go in the form body together with the
     * scope.
     */
    @FormUrlEncoded
    @POST
    fun loginWithAuthCode(
        @Url url: String,
        @Field("grant_type") grantType: String,
        @Field("code") authCode: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("scope") scope: String
    ): Observable<Response<TokenNetwork>>

    /**
     * Revokes the given access or refresh token.
     */
    @FormUrlEncoded
    @POST
    fun logout(@Url url: String, @Field("token") token: String): Observable<Response<Void>>
}
