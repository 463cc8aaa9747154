/*
 * Converts achievement data between layers: catalog and user records become domain models, and a
 * paired message becomes either a UI Achievement or a postpone request body. The catalog key and
 * tier identify each item and return through the close listener, while the optional user part sets
 * the postpone date.
 */
package com.ralnoto.tracker.shared.features.whatsnext.catalog

import android.net.Uri
import app.resources.AppConstants
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.common.sections.data.assets.models.WhatsNextUserAchievementRequestBody
import com.ralnoto.tracker.shared.features.whatsnext.Achievement
import com.ralnoto.tracker.shared.network.features.achievements.models.CatalogAchievementModel
import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

/**
 * A null action is stored as an empty string; name becomes the title.
 */
fun CatalogAchievement.fromCatalogAchievement(iconHref: String): WhatsNextCatalogDomainModel = WhatsNextCatalogDomainModel(
    name,
    description,
    iconHref,
    action ?: "",
    key,
    tier.toInt(),
)

/**
 * Nullable network fields fall back to an empty string, or 0 for tier.
 */
fun CatalogAchievementModel.fromCatalogAchievementModel(iconHref: String) = WhatsNextCatalogDomainModel(
    name ?: "",
    description ?: "",
    iconHref,
    action ?: "",
    key ?: "",
    tier ?: 0,
)

/**
 * Show time and hide count are null without custom; achievement fills the key field.
 */
fun UserAchievementModel.fromUserAchievementModel() = WhatsNextUserDomainModel(
    id,
    earnedTime,
    custom?.showTime,
    custom?.hideCount,
    tier,
    achievement
)

fun AchievementsGroup.toCatalogItems(onCloseMessageListener: (key: String, tierId: Int) -> Unit): List<Achievement> {
    return items.takeIf { it.isNotEmpty() }?.map {
        it.toCatalogItem { key, tierId -> onCloseMessageListener.invoke(key, tierId) }
    } ?: listOf()
}

/**
 * Identifier and close callback both use the catalog key and tier.
 */
fun WhatsNextMessageDomainModel.toCatalogItem(onCloseMessageListener: (key: String, tierId: Int) -> Unit): Achievement = Achievement(
    WhatsNextModelIdentifier(catalogAchievement.key, catalogAchievement.tier),
    AppConstants.WHATS_NEXT_TYPE,
    { onCloseMessageListener.invoke(catalogAchievement.key, catalogAchievement.tier) },
    Uri.parse(catalogAchievement.iconHref),
    catalogAchievement.title,
    catalogAchievement.description,
    null,
    onMessageClick = { view ->
        val intentSingle = (view.context.applicationContext as? TrackerApplication)?.lifecycleState
            ?.resolveToIntentSingle(view.context, catalogAchievement.action)
        if (intentSingle != null) {
            // Reached only when the application context is a TrackerApplication with a lifecycle
            // state; the intent starts on the main thread and errors are logged.
            intentSingle.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { intent -> view.context.startActivity(intent) },
                    { error -> ErrorReporter.logException(error) }
                )
        }
    }
)

fun WhatsNextMessageDomainModel.buildUserAchievementRequest(): WhatsNextUserAchievementRequestBody {
    val tier: Int
    val showTime: Calendar
    // If either stored value is missing, the message counts as hidden for the first time.
    if (userAchievement?.showTime != null && userAchievement.hideCount != null) {
        // Each further hide postpones the message by ten more days
        tier = userAchievement.hideCount + 1
        showTime = DateUtil.parseDateCalendar(userAchievement.showTime)
        // Example: hideCount 2 gives tier 3, moving the stored show time 30 days later.
        showTime.add(Calendar.DAY_OF_YEAR, tier * 10)
    } else {
        tier = 1
        showTime = Calendar.getInstance()
        showTime.add(Calendar.DAY_OF_YEAR, 10)
    }
    // The shifted date is sent as UTC text with the computed tier.
    val showTimeText = DateUtil.formatCalendarUtc(showTime)
    return WhatsNextUserAchievementRequestBody(
        UserAchievementModel.Custom(
            showTimeText, tier
        )
    )
}
