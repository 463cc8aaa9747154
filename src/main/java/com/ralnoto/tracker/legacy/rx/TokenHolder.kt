package com.ralnoto.tracker.legacy.rx

/**
 * Singleton holding the current access token
 */
object TokenHolder {
    /**
     * Null or empty makes AuthInterceptor send requests without an Authorization header.
     */
    var token: String? = null

}
