/*
 * Sends article deep links to CustomTabsLinkOpener and passes every other link to the parent
 * DeeplinkResolver. resolve first matches the incoming string against all DeeplinkPath constants.
 * Only an ARTICLES match is handled here, so the parent's handling of other paths is unchanged.
 */
package com.mitefen.deeplink

import android.content.Context
import android.content.Intent
import api.service.ObjectRepository
import api.service.ObjectService
import com.ralnoto.tracker.legacy.vendor.CustomTabsLinkOpener
import com.ralnoto.tracker.legacy.common.text.LinkType as DeeplinkPath
import com.ralnoto.tracker.shared.deeplinking.DeeplinkResolver

class ArticlesDeeplinkHandler(
    override val meActivityIntent: Intent,
    commentsDataSource: ObjectService,
    tagsDataSource: ObjectRepository,
) : DeeplinkResolver(
    meActivityIntent,
    commentsDataSource,
    tagsDataSource
) {
    override fun resolve(
        context: Context,
        deeplinkString: String, sourceId: String?,
        newTask: Boolean
    ) {
        // Every DeeplinkPath constant is offered as a candidate; the matching itself comes from
        // the inherited findBestDeeplinkType.
        val deeplink = findBestDeeplinkType(deeplinkString, DeeplinkPath.values().iterator())

        when (deeplink) {
            // sourceId and newTask are not passed on in this branch; the link opener receives only
            // the context.
            DeeplinkPath.ARTICLES -> CustomTabsLinkOpener.create().open(context)

            else -> super.resolve(context, deeplinkString, sourceId, newTask)
        }
    }

}
