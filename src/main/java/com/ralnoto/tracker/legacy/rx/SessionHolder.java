package com.ralnoto.tracker.legacy.rx;

import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory;

/**
 * Sets the auth interceptor factory of an ApiManager.
 */
public final class SessionHolder {
	/**
	 * Writes the package-visible field directly, so this class must stay in ApiManager's package.
	 */
	public static void setSession(ApiManager target, AuthInterceptorFactory holder) {
		target.authHelper = holder;
	}
}
