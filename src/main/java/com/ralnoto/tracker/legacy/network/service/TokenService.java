/*
 * Obtains and revokes OAuth2 tokens. Each public call first requests the API root, resolves the
 * oauth2-token or oauth2-revoke link from it, and sends form parameters built by the private
 * helpers. Those parameters are client credentials with user scope, a password grant with all
 * scope, or a refresh grant built on the client-credentials map. The REST client is created once
 * per instance from a plain Retrofit.
 */
package com.ralnoto.tracker.legacy.network.service;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.TokenResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenService {

    private RestToken restToken;

    public TokenService() {
        restToken = ApiManager.getInstance().createPlainRetrofit().create(RestToken.class);
    }

    private Map<String, String> clientCredentialsParams() {
        Map<String, String> args = new HashMap<>();
        args.put("grant_type", "client_credentials");
        args.put("scope", "user");
        args.put("client_id", "YOUR_CLIENT_ID");
        args.put("client_secret", "YOUR_CLIENT_SECRET");
        return args;
    }

    private Map<String, String> passwordGrantParams(String email, String password) {
        Map<String, String> args = new HashMap<>();
        args.put("grant_type", "password");
        args.put("scope", "all");
        args.put("client_id", "YOUR_CLIENT_ID");
        args.put("client_secret", "YOUR_CLIENT_SECRET");
        args.put("username", email);
        args.put("password", password);
        return args;
    }

    private Map<String, String> tokenParams(String token) {
        Map<String, String> args = new HashMap<>();
        args.put("token", token);
        return args;
    }

    /**
     * The token endpoint comes from the root's oauth2-token link, so the root request must succeed
     * first.
     */
    private ObservableSource fetchAuthToken(Map<String, String> args, RootResult result) throws Exception {
        return restToken.fetchAuthTokenObservable(LinkUrl.findRelativeUrl(result.getLinks(), "oauth2-token"), args);
    }

    private ObservableSource revokeTokensPage(List<String> tokens, RootResult result) throws Exception {
        String revokeUrl = LinkUrl.findRelativeUrl(result.getLinks(), "oauth2-revoke");
        List<Observable<String>> requests = new ArrayList<>();
        for (String token : tokens) {
            // Each token gets its own revoke call and is emitted only when the response is
            // successful; a failed response completes empty, so callers learn which tokens were
            // revoked from what arrives.
            requests.add(restToken.revokeToken(revokeUrl, tokenParams(token))
                    .flatMap(response -> response.isSuccessful() ? Observable.just(token) : Observable.empty()));
        }
        // mergeDelayError runs all the calls and holds back an error until the others finish; an
        // empty list gives a stream that completes at once.
        return Observable.mergeDelayError(requests);
    }

    public Observable<TokenResult> getClientCredentialsToken() {
        return fetchToken(clientCredentialsParams());
    }

    public Observable<TokenResult> getPasswordToken(String loginLabel, String password) {
        return fetchToken(passwordGrantParams(loginLabel, password));
    }

    public Observable<TokenResult> fetchToken(Map<String, String> args) {
        return restToken.fetchRootObservable(2).flatMap(result -> fetchAuthToken(args, result));
    }

    public Observable<String> revokeTokens(@NonNull List<String> tokens) {
        return restToken.fetchRootObservable(2).flatMap(result -> revokeTokensPage(tokens, result));
    }

    /**
     * Refresh grant: trades the refresh token for a new token pair.
     */
    public Observable<TokenResult> getRefreshedToken(String refreshToken) {
        Map<String, String> args = clientCredentialsParams();
        // Overrides grant_type in the client-credentials map and adds the token; client id, secret
        // and user scope stay as they are.
        args.put("grant_type", "refresh_token");
        args.put("refresh_token", refreshToken);
        return fetchToken(args);
    }
}
