package com.ralnoto.tracker.shared.deeplinking

import android.app.Activity
import android.os.Bundle
import app.di.factory.AppComponent
import com.ralnoto.tracker.legacy.IntentResolver

/**
 * Entry point for deeplinks opened from outside the app: hands the link to the injected resolver,
 * with the Me screen below the target, and closes.
 */
class DefaultDeeplinkingActivity : Activity() {

    /** Set by DeeplinkInjector.setRouter during injection. */
    @JvmField
    var deeplinkingResolver: IntentResolver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as AppComponent).injector().injectDefaultDeeplinking(this)
        val link = intent?.dataString
        if (!link.isNullOrEmpty()) {
            deeplinkingResolver?.resolve(this, link, null, true)
        }
        finish()
    }
}
