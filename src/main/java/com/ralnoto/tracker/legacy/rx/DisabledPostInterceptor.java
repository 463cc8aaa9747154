package com.ralnoto.tracker.legacy.rx;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.inapp.subscription.SubscriptionHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocks requests other than GET and DELETE while posting is disabled, unless posts are
 * temporarily allowed or the expired subscription case applies.
 */
public class DisabledPostInterceptor implements Interceptor {
	@NonNull
	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		Request request = chain.request();

		// With posting enabled every request passes unchanged.
		if (!TrackerApplication.getInstance2().getSettings().isPostingEnabled()) {
			if (TrackerApplication.getInstance2().getSettings().isTemporaryPostsAllowed()) {
				ErrorReporter.logInfo("Temporary posts are allowed");
				return chain.proceed(chain.request());
			} else {
				// only GET and DELETE requests pass
				boolean isQuery = false;
				// The method comparison ignores case.
				isQuery = isQuery || "GET".equalsIgnoreCase(request.method());
				isQuery = isQuery || "DELETE".equalsIgnoreCase(request.method());

				// let through when the subscription has expired and the setting allows it
				isQuery = isQuery || Settings2.allowPostsWhenSubscriptionExpired() && SubscriptionHelper.isLastKnownSubscriptionExpired(TrackerApplication.getInstance2());


				if (!isQuery) {
					ErrorReporter.logTrace("DisablePostRequestsInterceptor, cancelling request " + request.method() + " " + request.url());
					// Thrown before proceeding, so the request never reaches the network.
					// DisabledPostException is unchecked.
					throw new DisabledPostException();
				}
			}
		}

		return chain.proceed(chain.request());
	}
}
