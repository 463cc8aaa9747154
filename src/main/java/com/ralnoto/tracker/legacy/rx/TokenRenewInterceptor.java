/*
 * Before each request, asks the shared token manager whether the access token needs renewing and,
 * if so, refreshes it. The request is then sent on unchanged.
 */
package com.ralnoto.tracker.legacy.rx;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TokenRenewInterceptor implements Interceptor {
	@NonNull
	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		AccountTokenManager tokenManager = AccountTokenManager.instance;
		if (tokenManager.isRefreshNeeded()) {
			ErrorReporter.logTrace("(tokenRenewTimeReached)");
			// Runs synchronously on the request thread, so the request waits until the refresh
			// call returns.
			tokenManager.refreshAccessToken();
		}

		return chain.proceed(chain.request());
	}
}
