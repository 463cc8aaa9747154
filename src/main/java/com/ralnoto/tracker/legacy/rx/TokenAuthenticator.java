package com.ralnoto.tracker.legacy.rx;

import android.accounts.AuthenticatorException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.HttpException;

/**
 * Provides a fresh access token when the server rejects the token of a request.
 * The token is saved in the TokenHolder before the request is repeated.
 */
public class TokenAuthenticator implements Authenticator {
	// Time of the last retry after a network error
	private volatile long lastAttemptTime = 0;
	/**
	 * Shared budget of token lookups after network errors. It is refilled to 3 only by
	 * resetRetriesIfCooledDown.
	 */
	private final AtomicInteger retriesLeft = new AtomicInteger(3);
	private final TokenHolder tokenProvider;

	public TokenAuthenticator() {
		this.tokenProvider = TokenHolder.INSTANCE;
	}

	/**
	 * Refills only when the budget is used up and more than 30 seconds have passed since the last
	 * retry. For example, a last retry at 100 000 ms allows a refill after 130 000 ms.
	 */
	private void resetRetriesIfCooledDown() {
		long now = System.currentTimeMillis();
		// when the retries are used up, allow them again after 30 seconds
		if (retriesLeft.get() == 0 && (lastAttemptTime + 30_000) < now) {
			retriesLeft.set(3);
		}
	}

	/**
	 * Returns the token for the retried request, or null. Null after a non-network failure, or
	 * from the token manager, signs out. Null after the network retries run out does not.
	 */
	@Nullable
	private String obtainToken(Response response) {
		String tokenInRequest = response.request().header("Authorization");
		String arxToken = null;
		try {
			String storedToken = tokenProvider.getToken();
			String freshArxBearer = DataSources.bearerToken(storedToken);
			// A new token is fetched when the stored one has expired or is the one that failed.
			if (AccountTokenManager.instance.isAccessTokenExpired() || freshArxBearer.equals(tokenInRequest)) {
				arxToken = AccountTokenManager.instance.getAuthTokenBlocking();
				ErrorReporter.logTrace("(got new)");
			} else {
				// The stored token differs from the one in the failed request, so it is used.
				arxToken = storedToken;
				ErrorReporter.logTrace("(got existing)");
			}
		} catch (Exception e) {
			ErrorReporter.logException(e);

			// Don't drop the session if it was network-related error
			if (e instanceof IOException ||
				e.getCause() instanceof IOException ||
				e instanceof AuthenticatorException) {
				// A network failure repeats the whole lookup recursively. With a budget of 3 there
				// are three attempts in total before null is returned.
				if (retriesLeft.decrementAndGet() > 0) {
					lastAttemptTime = System.currentTimeMillis();
					return obtainToken(response);
				} else {
					// Clamps the counter, since decrementAndGet goes below zero when the budget
					// was already 0.
					retriesLeft.set(0);
					return null;
				}
			}
		}

		if (arxToken == null) {
			logout();
		}

		return arxToken;
	}

	/**
	 * Three or more earlier responses in the chain mean the request has already been retried three
	 * times.
	 */
	private boolean hasTooManyRetries(Response response) {
		return countPriorResponses(response) >= 3;
	}

	/**
	 * Cancels all pending requests before signing out. An external session is never signed out.
	 */
	private synchronized void logout() {
		ApiManager.getInstance().cancelRequests();
		// No sign-out for an external session
		if (!TrackerApplication.getInstance().getSettings().isExternalSession()) {
			AuthHelper.performSignOut(TrackerApplication.getInstance(), null, false, true);
		}
	}

	/**
	 * Only a 401 from the root request ends the session; other failures are only logged.
	 */
	private void checkRootAccess() {
		try {
			CallUtils.callAndUnwrap(() -> ApiManager.getInstance().getDefaultTokenService().fetchRoot(2));
		} catch (HttpException e) {
			ErrorReporter.logException(e);
			if (e.code() == 401) {
				ErrorReporter.logTrace("(root is not accessible - logging out)");
				logout();
			}
		} catch (Throwable e) {
			ErrorReporter.logException(e);
		}
	}

	/**
	 * Computes number of failed repeats
	 */
	private int countPriorResponses(Response response) {
		int count = 0;
		// The response passed in is not counted, so the first authenticate call sees 0.
		while ((response = response.priorResponse()) != null) {
			count += 1;
		}
		return count;
	}

	@Nullable
	@Override
	public Request authenticate(Route route, @NonNull Response response) {
		// Other threads should wait while we are refreshing the token.
		synchronized (AccountTokenManager.instance.getLock()) {
			ErrorReporter.logTrace("(auth)");

			// Must run before obtainToken so that a cooled-down budget is available again.
			resetRetriesIfCooledDown();

			if (hasTooManyRetries(response)) {
				// The request was already retried 3 times. Let's check if root requests still work.
				checkRootAccess();
				return null;
			}

			if (hasTooManyRetries(response) ||
				TrackerApplication.getInstance().getSettings().isExternalSession()) {
				// Tokens are not refreshed for an external session.
				return null;
			}
			String token = obtainToken(response);
			if (token != null) {
				// The token is stored first; the retried request reads it back from tokenProvider.
				tokenProvider.setToken(token);
				return response.request().newBuilder()
						.header("Authorization", DataSources.bearerToken(tokenProvider.getToken()))
						.build();
			} else {
				// Returning null tells OkHttp not to retry, so the caller receives the failed
				// response.
				return null;
			}
		}
	}
}
