/*
 * Resolves a URI string for a Context, either directly or as a Single that emits the Intent;
 * referrer and brandChange are optional.
 */
package com.ralnoto.tracker.legacy

import android.content.Context
import android.content.Intent
import io.reactivex.Single

interface IntentResolver {
    fun resolve(context: Context, uri: String, referrer: String?=null, brandChange: Boolean=true)
    fun resolveToIntentSingle(context: Context, uri: String, referrer: String?=null, brandChange: Boolean=true): Single<Intent>
}
