/*
 * Adds the standard headers to each outgoing request before passing it on: Accept, the interactive
 * marker, an optional Content-Type, User-Agent and Accept-Language. A synchronous header is added
 * only for methods other than GET and HEAD. The instance is configured through its Builder, and
 * its settings are read on every request.
 */
package com.ralnoto.tracker.legacy.rx;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.utils.AppInfo;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
	private String synchronousHeader;
	private String contentType;
	/**
	 * Stays true unless Builder.setInteractive changes it, so requests are marked "interactive" by
	 * default.
	 */
	private boolean interactive = true;

	private void setAcceptLanguage(Request request, Request.Builder builder) {
		final String headerValue = request.header("Accept-Language");
		// A request that already sets Accept-Language keeps its value, except that an empty value
		// removes the header entirely. Only when the header is absent is the app's language
		// offered.
		if (headerValue != null) {
			if (TextUtils.isEmpty(headerValue)) {
				builder.removeHeader("Accept-Language");
			}
		} else {
			StringUtils.tryAccept(
				AppInfo.getAcceptLanguage(),
				v -> builder.header("Accept-Language", v)
			);
		}
	}

	@NonNull
	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		Request request = chain.request();
		Request.Builder newRequest = request.newBuilder();
		newRequest.header("Accept", "application/json");
		newRequest.header("X-fenveria-Request", interactive ? "interactive" : "non-interactive");

		StringUtils.tryAccept(contentType, v -> newRequest.header("Content-Type", v));

		String method = StringUtils.nullToEmpty(request.method());
		// A GET or HEAD request never gets the synchronous header, even when it is configured.
		if (!method.equals("GET")
			&& !method.equals("HEAD")) {
			StringUtils.tryAccept(synchronousHeader, v -> newRequest.header("X-fenveria-Synchronous", v));
		}

		StringUtils.tryAccept(AppInfo.getUserAgent(), v -> newRequest.header("User-Agent", v));
		setAcceptLanguage(request, newRequest);
		return chain.proceed(newRequest.build());
	}

	/**
	 * Each build call returns the same single interceptor, so setters called after build still
	 * change that instance.
	 */
	public static class Builder {
		private HeaderInterceptor interceptor = new HeaderInterceptor();

		public HeaderInterceptor build() {
			return interceptor;
		}

		public Builder setInteractive(boolean interactive) {
			interceptor.interactive = interactive;
			return this;
		}

		public Builder setSynchronousHeader(String header) {
			interceptor.synchronousHeader = header;
			return this;
		}

		public Builder setContentType(String contentType) {
			interceptor.contentType = contentType;
			return this;
		}
	}
}
