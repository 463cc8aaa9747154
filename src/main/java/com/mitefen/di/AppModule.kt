/*
 * Builds app-wide objects from one stored application Context: analytics, billing, comment and tag
 * data sources, activity Intents, a view factory and a deep-link resolver. No method caches
 * anything, so each call creates a new object. The resolver method takes an Intent and both data
 * sources as parameters, so the caller must first obtain them, for example from
 * provideMeActivityIntent, provideCommentsDataSource and provideTagsDataSource.
 */
package com.mitefen.di

import android.content.Context
import android.content.Intent
import android.view.View
import com.mitefen.deeplink.ArticlesDeeplinkHandler
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.MatomoTracker
import com.ralnoto.tracker.legacy.utils.NullableBox
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity
import com.ralnoto.tracker.shared.features.lastsynctime.LastSyncTimeSectionView
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity
import billing.api.BillingClient
import billing.api.NoOpBillingClient
import api.service.ObjectRepository
import api.service.ObjectService
import app.theme.ThemeManager
import app.catalog.repository.CommentFetcher
import app.catalog.repository.TagRepository

/**
 * General app-wide injected factories & providers.
 */
class AppModule(
    private val appContext: Context,
) {

    fun provideAnalytics(): AnalyticsTracker = MatomoTracker(appContext)

    fun provideAppContext(): Context = appContext

    fun provideDefaults(): BillingClient = NoOpBillingClient()

    /**
     * Builds the Intent from the Context passed in, not the stored appContext, so the caller
     * chooses which Context is used.
     */
    fun provideBlockedUsersIntent(appContext: Context): Intent {
        return Intent(appContext, BlockedUsersListActivity::class.java)
    }

    fun provideCommentsDataSource(): ObjectService {
        return CommentFetcher()
    }

    fun provideMeActivityIntent(appContext: Context): Intent {
        return Intent(appContext, MeSectionsActivity::class.java)
    }

    fun provideDeeplinkingResolver(
        meActivityIntent: Intent,
        commentsDataSource: ObjectService,
        tagsDataSource: ObjectRepository,
    ): IntentResolver =
        ArticlesDeeplinkHandler(meActivityIntent, commentsDataSource, tagsDataSource)

    /**
     * Builds the same kind of Intent as provideMeActivityIntent, targeting MeSectionsActivity, but
     * as a separate object.
     */
    fun provideMeSectionsIntent(appContext: Context): Intent =
        Intent(appContext, MeSectionsActivity::class.java)

    fun provideTagsDataSource(): ObjectRepository = TagRepository()

    /**
     * Returns a function rather than a view: each call with a Context creates a new
     * LastSyncTimeSectionView, and every view shares the brandManager captured here.
     */
    fun provideBrandViewFactory(brandManager: ThemeManager): (Context) -> View = {
        LastSyncTimeSectionView(it, brandManager)
    }

    fun provideWolWelcomeIntent(appContext: Context): Intent =
        Intent(appContext, WolWelcomeActivity::class.java)

    /**
     * The Intent is wrapped in NullableBox and the return type is inferred, so changing the
     * wrapper changes this method's type for every caller.
     */
    fun provideWhatsNewIntent(appContext: Context) =
        NullableBox(
            Intent(appContext, WhatsNewActivity::class.java)
        )

}
