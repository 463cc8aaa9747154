/*
 * Opens a web link passed as an intent extra through CustomTabsHelper and then finishes. onCreate
 * reads the link, finishes at once on a missing or empty one, and opens a plain link directly. A
 * link marked signed by createSignedLinkIntent is first resolved asynchronously, and the resolved
 * value is opened instead.
 */
package com.ralnoto.tracker.shared.deeplinking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ralnoto.tracker.legacy.common.AppCleanup
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.disposables.Disposable

/**
 * Opens a web link from a deeplink in the browser and closes. A signed link is first resolved to
 * the address it redirects to.
 */
class WebLinkLauncherActivity : Activity() {

    /**
     * Pending signed-link lookup, kept so onDestroy can dispose it; stays null for unsigned links.
     */
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent.getStringExtra(EXTRA_LINK)
        if (link.isNullOrEmpty()) {
            finish()
            return
        }
        // The flag defaults to false, so an intent from createLinkIntent opens its link unchanged.
        if (intent.getBooleanExtra(EXTRA_SIGNED, false)) {
            subscription = AppCleanup.resolveSignedLink(Uri.parse(link)).subscribe({ resolved ->
                val value = resolved.value
                // A null or empty resolved value is reported and nothing opens; finish runs in
                // both cases.
                if (value.isNullOrEmpty()) {
                    ErrorReporter.e("Signed link could not be resolved")
                } else {
                    CustomTabsHelper.openUrl(this, value)
                }
                finish()
            }, {
                ErrorReporter.logException(it)
                finish()
            })
        } else {
            CustomTabsHelper.openUrl(this, link)
            finish()
        }
    }

    override fun onDestroy() {
        // Disposing stops a late result from opening a URL or finishing an activity that is
        // already destroyed.
        subscription?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_LINK = "link"
        private const val EXTRA_SIGNED = "signed"

        @JvmStatic
        fun createLinkIntent(context: Context, link: String): Intent =
            Intent(context, WebLinkLauncherActivity::class.java).putExtra(EXTRA_LINK, link)

        @JvmStatic
        fun createSignedLinkIntent(context: Context, link: String): Intent =
            createLinkIntent(context, link).putExtra(EXTRA_SIGNED, true)
    }
}
