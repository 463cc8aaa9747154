/*
 * Rewrites the Cache-Control header of every response from the value given to the constructor. A
 * response is marked no-store when the server sent no Cache-Control header, or when the server or
 * the request said exactly "no-store".
 */
package com.ralnoto.tracker.legacy.rx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {
	private final String maxAge;

	public CacheControlInterceptor(@NonNull String maxAge) {
		this.maxAge = maxAge;
	}

	private String computeCacheControl(Response currentResponse, @Nullable String currentCacheControl) {
		String serverCacheControl = currentResponse.headers().get("Cache-Control");
		if (serverCacheControl == null || "no-store".equals(serverCacheControl) || "no-store".equals(currentCacheControl))
			return "no-store";
		// Any other server value is replaced. For example, the server sends "public, max-age=60"
		// and maxAge is "300", so the result is "max-age=300".
		return "max-age=" + maxAge;
	}

	@NonNull
	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		try {
			String currentCacheControl = chain.request().header("Cache-Control");
			Response currentResponse = chain.proceed(chain.request());
			return currentResponse.newBuilder()
					.header("Cache-Control", computeCacheControl(currentResponse, currentCacheControl))
					.build();
		} catch (Throwable e) {
			throw e;
		}
	}
}
