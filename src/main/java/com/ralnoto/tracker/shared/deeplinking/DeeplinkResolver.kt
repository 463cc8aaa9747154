/*
 * Turns a deeplink string into an Android Intent and can launch it. resolveToIntentSingle picks
 * the DeeplinkPath whose message best matches the string. It handles FEEDBACK and the comment
 * types as asynchronous Singles and wraps every other type in a Single over the resolveToIntent
 * lookup table. resolve subscribes to that Single and passes the Intent to startIntentForDeeplink,
 * which either starts it directly or stacks it above meActivityIntent. meActivityIntent is the
 * shared fallback whenever an id is missing, a type is unsupported or a comment lookup fails, and
 * getIdFromMarkDown pulls ids from the tail of the string.
 */
package com.ralnoto.tracker.shared.deeplinking

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import app.ui.util.TextSource
import api.service.ObjectRepository
import api.service.ObjectService
import com.ralnoto.tracker.legacy.FeatureFlags
import com.ralnoto.tracker.legacy.IntentResolver
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import com.ralnoto.tracker.legacy.activities.BodyActivity
import com.ralnoto.tracker.legacy.activities.FriendActivity
import com.ralnoto.tracker.legacy.activities.LifestyleActivity
import com.ralnoto.tracker.legacy.activities.MeLifestyleQuestionsActivity
import com.ralnoto.tracker.legacy.activities.MembershipManagementActivity
import com.ralnoto.tracker.legacy.activities.NutritionActivity
import com.ralnoto.tracker.legacy.activities.SettingsActivity
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import com.ralnoto.tracker.legacy.activities.SettingsPrivacyActivity
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity
import com.ralnoto.tracker.legacy.activities.SocialActivity
import com.ralnoto.tracker.legacy.activities.StepsManualEntryActivity
import com.ralnoto.tracker.legacy.activities.StressActivity
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity
import com.ralnoto.tracker.legacy.common.text.LinkType as DeeplinkPath
import com.ralnoto.tracker.legacy.activities.articles.SingleArticleCategoryActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachSettings
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity
import com.ralnoto.tracker.legacy.features.achievements.CoachAchievementsActivity
import com.ralnoto.tracker.legacy.features.challenges.template.CreateChallengeTemplateActivity
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity
import com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community.PurposeAndCommunityDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardsActivity
import com.ralnoto.tracker.legacy.holders.MetricType
import com.ralnoto.tracker.legacy.rewards.navigation.CockpitNavigator
import com.ralnoto.tracker.legacy.model.EmailMessage
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.AppInfo
import com.ralnoto.tracker.legacy.utils.ChallengeUtils
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.EmailMessageLoader
import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.legacy.vendor.VendorFlowHelper
import com.ralnoto.tracker.shared.deeplinking.resolvers.DeeplinkingCommentsResolver
import com.ralnoto.tracker.shared.deeplinking.resolvers.TagDeeplinkResolver
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity
import com.ralnoto.tracker.shared.features.subcategories.activity.ui.ActivitySubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.indulgences.ui.IndulgencesSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.mental.ui.MentalSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.nutrition.ui.NutritionSubcategoryActivity
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSubcategoryActivity
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Open class with an open meActivityIntent, so a subclass can replace the fallback screen.
 * commentsDataSource is used only by the comment branch and tagsDataSource only by the tag branch;
 * both are passed on to their resolvers unchanged.
 */
open class DeeplinkResolver(
    open val meActivityIntent: Intent,
    private val commentsDataSource: ObjectService,
    private val tagsDataSource: ObjectRepository
) : IntentResolver {

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not stored, so the
     * chain runs to its end without a handle to cancel it.
     */
    @SuppressLint("CheckResult")
    override fun resolve(
        context: Context,
        deeplinkString: String,
        notificationMessage: String?,
        previousView: Boolean,
    ) {
        // On success the Intent is started; on error it is only reported and no screen opens. Only
        // the FEEDBACK branch can reach the error path, because the comment branch replaces errors
        // with meActivityIntent.
        resolveToIntentSingle(context, deeplinkString, notificationMessage, previousView)
            .subscribe({
                startIntentForDeeplink(context, it, previousView)
            }, {
                ErrorReporter.logException(it)
            })
    }

    /**
     * The Single never emits null: every branch yields a real Intent or, for FEEDBACK, an error.
     * Callers can also use the Intent without launching it, as resolve does through
     * startIntentForDeeplink.
     */
    override fun resolveToIntentSingle(
        context: Context,
        deeplinkString: String,
        notificationMessage: String?,
        previousView: Boolean,
    ): Single<Intent> {
        // A null type, where nothing matched, falls to the else branch; resolveToIntent then logs
        // it as unsupported and returns meActivityIntent.
        val deeplinkType =
            findBestDeeplinkType(deeplinkString, DeeplinkPath.values().iterator())
        return when (deeplinkType) {
            DeeplinkPath.FEEDBACK -> {
                // Single.create bridges the callback-based email loader. A throw from
                // loadEmailMessage itself is caught by the outer try, and a throw while building
                // the intent inside the callback is caught by the inner try. Without the inner
                // try, a failure in the callback would escape the emitter. Emission is moved to
                // the main thread so startActivity runs there.
                Single.create { emitter: SingleEmitter<Intent> ->
                    try {
                        EmailMessageLoader.loadEmailMessage(context) { emailMessage ->
                            try {
                                val intent =
                                    DataSources.createEmailIntent(emailMessage)
                                emitter.onSuccess(intent)
                            } catch (t: Throwable) {
                                emitter.onError(t)
                            }
                        }
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }.observeOn(AndroidSchedulers.mainThread())
            }

            // The comment lookup runs on the io scheduler and its result is delivered on the main
            // thread. A missing id logs and yields meActivityIntent, and onErrorReturnItem turns
            // any thrown lookup error into meActivityIntent too, so this branch never reaches
            // resolve's error handler.
            DeeplinkPath.RESOURCES_COMMENTS,
            DeeplinkPath.RESOURCES_COMMENT -> {
                Single.fromCallable {
                    val id = getIdFromMarkDown(deeplinkString, deeplinkType)
                    id?.let {
                        DeeplinkingCommentsResolver.getCommentIntent(context, id, commentsDataSource)
                    } ?: run {
                        ErrorReporter.e("Missing id value for comment deeplink")
                        meActivityIntent
                    }
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem(meActivityIntent)
            }

            else ->
                Single.fromCallable {
                    // fromCallable here has no subscribeOn, so the lookup table runs synchronously
                    // on whichever thread subscribes. When called through resolve, that is the
                    // caller's thread.
                    resolveToIntent(
                        context,
                        deeplinkString,
                        notificationMessage
                    )
                }
        }
    }

    // When several types match, the one with the longest path wins.
    fun <T : TextSource> findBestDeeplinkType(
        deepLinkString: String,
        deepLinkTypesEnumIt: Iterator<T>
    ): T? {
        // Matching is by substring anywhere in the string, not by prefix, and the iterator is
        // consumed. No match returns null and exactly one match returns that type. For example,
        // with messages "/a" and "/a/b", the string "[x](/a/b/7)" matches both and the reduce
        // keeps "/a/b". On equal lengths the strict < keeps the earlier enum entry.
        val matchingTypes = ArrayList<T>()
        while (deepLinkTypesEnumIt.hasNext()) {
            val type = deepLinkTypesEnumIt.next()
            if (deepLinkString.contains(type.message)) {
                matchingTypes.add(type)
            }
        }
        return if (matchingTypes.size > 1) {
            matchingTypes.reduce { best, type ->
                if (best.message.length < type.message.length) type else best
            }
        } else {
            matchingTypes.firstOrNull()
        }
    }

    // Takes the part after the last delimiter and drops a closing markdown parenthesis.
    fun getIdFromMarkDown(
        deepLinkString: String,
        deepLinkType: TextSource,
        lastDelimiter: String = "/"
    ): String? {
        try {
            val typePath = deepLinkType.message
            // A string ending exactly in the type path has no id, so null is returned. Otherwise
            // the text after the last delimiter is taken and one trailing ")" is stripped. For
            // example, "[x](/p/42)" with "/" gives "42)" and then "42". A delimiter as the last
            // character gives an empty substring and null. "…/)" gives ")", which becomes an empty
            // string rather than null.
            if (!deepLinkString.endsWith(typePath)) {
                val delimiterIndex = deepLinkString.lastIndexOf(lastDelimiter)
                if (delimiterIndex != -1) {
                    val id = deepLinkString.substring(delimiterIndex + 1)
                    if (id.isNotEmpty()) {
                        return id.removeSuffix(")")
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and treated the same as a missing id, so callers only ever
            // see null.
            ErrorReporter.logException(e)
        }
        return null
    }

    /**
     * With previousView, TaskStackBuilder launches meActivityIntent under the target, so Back from
     * the target lands on that screen. The order of the addNextIntent calls sets which activity is
     * on top. Without previousView, the target starts alone on the given context. The method is
     * protected so subclasses can reuse the launch logic.
     */
    protected fun startIntentForDeeplink(
        context: Context,
        intent: Intent,
        previousView: Boolean
    ) {
        if (previousView) {
            val builder = TaskStackBuilder.create(context)
                .addNextIntent(meActivityIntent)
            builder.addNextIntent(intent)
            builder.startActivities()
        } else {
            context.startActivity(intent)
        }
    }

    /**
     * Runs the type search again instead of receiving the type from resolveToIntentSingle. Each
     * branch either assigns an Intent or leaves null, and every null ends in meActivityIntent at
     * the return.
     */
    private fun resolveToIntent(
        context: Context,
        deeplinkString: String,
        notificationMessage: String?
    ): Intent {
        val deeplinkPath = findBestDeeplinkType(deeplinkString, DeeplinkPath.values().iterator())
        var intent: Intent? = null

        when (deeplinkPath) {
            // The whole deeplink string, not an extracted id, is handed to the signed-link
            // launcher.
            DeeplinkPath.SIGNED_LINK -> intent =
                WebLinkLauncherActivity.createSignedLinkIntent(context, deeplinkString)
            DeeplinkPath.GOALS -> {
                // A null id logs and falls back. An empty id, as from "…/)", is passed on, unlike
                // the branches that check isNullOrEmpty.
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)

                intent = id?.let { CoachGoalDetailsActivity.createGoalIntent(context, it) }
                    ?: run {
                        ErrorReporter.e("Missing id value for goals deeplink")
                        null
                    }
            }

            DeeplinkPath.TRACK -> intent = Intent(context, TrackOverviewActivity::class.java)
            DeeplinkPath.TRACK_SLEEP -> intent =
                Intent(context, SleepManualEntryActivity::class.java)

            DeeplinkPath.TRACK_ACTIVITY -> intent =
                Intent(context, WorkoutManualEntryActivity::class.java)

            DeeplinkPath.TRACK_PARTICULAR_ACTIVITY -> {
                // A missing id does not fall back here; an empty string is passed, so
                // TrackOverviewActivity still opens.
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                intent = TrackOverviewActivity.createIntent(context, id ?: "")
            }

            DeeplinkPath.TRACK_STEPS -> {
                // When the feature flag is off, the deeplink opens whatever activity class
                // CockpitNavigator currently reports as its launch activity instead of manual
                // steps entry.
                if (FeatureFlags.isStepsManualEntryEnabled()) {
                    intent = Intent(context, StepsManualEntryActivity::class.java)
                } else {
                    val launchActivityClass =
                        CockpitNavigator.getInstance().launchActivityClass
                    intent = Intent(context, launchActivityClass)
                }
            }

            DeeplinkPath.CONNECTIONS -> {
                intent = Intent(
                    context,
                    SettingsConnectionsActivity::class.java
                )
            }

            DeeplinkPath.SOCIAL -> intent = SocialActivity.createIntent(context)
            DeeplinkPath.USER_DIRECTORY -> intent =
                ActivityWithArrowBack.createIntent(context, 43971, null)

            DeeplinkPath.INVITE_USER -> intent =
                ActivityWithArrowBack.createIntent(
                    context,
                    43970,
                    null
                )

            DeeplinkPath.COACH -> intent =
                CoachChatActivity.newIntent(context, Category.ALL_COACH_CATEGORIES, null)

            DeeplinkPath.COACH_SETTINGS -> intent = Intent(context, CoachSettings::class.java)
            DeeplinkPath.POINTS -> intent = ExtendedRewardsActivity.createIntent(context)
            DeeplinkPath.APP_SETTINGS, DeeplinkPath.PROFILE -> intent =
                Intent(context, SettingsActivity::class.java)

            DeeplinkPath.MEMBERSHIP -> {
                intent = Intent(
                    context,
                    MembershipManagementActivity::class.java
                )
            }

            DeeplinkPath.PRIVACY -> intent = Intent(context, SettingsPrivacyActivity::class.java)
            DeeplinkPath.BODY -> intent = Intent(context, BodyActivity::class.java)
            // The blood pressure, glucose and HbA1c branches build their intents from the
            // TrackerApplication instance rather than the passed context, and differ only in the
            // MetricType.
            DeeplinkPath.BLOOD_PRESSURE -> intent = BodyActivity.addValueIntent(
                TrackerApplication.getInstance(),
                MetricType.BLOOD_PRESSURE
            )

            DeeplinkPath.ACTIVITIES -> intent = Intent(context, LifestyleActivity::class.java)
            DeeplinkPath.NUTRITION -> intent = Intent(context, NutritionActivity::class.java)
            // STRESS and SLEEP share one destination activity.
            DeeplinkPath.STRESS, DeeplinkPath.SLEEP -> intent =
                Intent(context, StressActivity::class.java)

            DeeplinkPath.RESOURCES_USER, DeeplinkPath.RESOURCES_USERS -> {
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                // isNullOrEmpty also rejects the empty id left when only ")" followed the
                // delimiter, so "…/)" falls back instead of opening a profile with an empty id.
                intent = if (!id.isNullOrEmpty()) {
                    FriendActivity.createIntent(context, id, null)
                } else {
                    ErrorReporter.e("Missing id value for user deeplink")
                    null
                }
            }

            DeeplinkPath.RESOURCES_PROGRAM -> {
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                intent = if (!id.isNullOrEmpty()) {
                    ProgramDetailsActivity.Launcher.createIntent(context, id)
                } else {
                    ErrorReporter.e("Missing id value for program deeplink")
                    null
                }
            }

            // Without an id, the challenge list opens. With an id, notificationMessage decides the
            // target: when ChallengeUtils reports a discussion notification, the details screen
            // opens on the named tab; otherwise it opens on its default. This is the only branch
            // that reads notificationMessage.
            DeeplinkPath.RESOURCES_CHALLENGE, DeeplinkPath.RESOURCES_CHALLENGES, DeeplinkPath.CHALLENGES -> {
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                intent = if (id.isNullOrEmpty()) {
                    Intent(context, SocialChallengesActivity::class.java)
                } else {
                    if (ChallengeUtils.isDiscussionNotification(notificationMessage)) {
                        SocialChallengesDetailsActivity.newIntentWithActiveTab(
                            context,
                            id,
                            "DISCUSSION_TAB_NAME"
                        )
                    } else {
                        SocialChallengesDetailsActivity.newIntentForChallenge(context, id)
                    }
                }
            }

            DeeplinkPath.COACH_GOALS, DeeplinkPath.COACH_PROGRAMS -> intent =
                Intent(context, CoachGoalsUnifiedViewActivity::class.java)

            DeeplinkPath.LIFESTYLE_QUESTIONS -> intent =
                Intent(context, MeLifestyleQuestionsActivity::class.java)

            DeeplinkPath.ACHIEVEMENTS -> intent = Intent(context, CoachAchievementsActivity::class.java)
            DeeplinkPath.RESOURCES_ACHIEVEMENTS, DeeplinkPath.RESOURCES_ACHIEVEMENT -> {
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                intent = if (!id.isNullOrEmpty()) {
                    // The current id from LegacyDbUtils is read at resolve time and passed with
                    // the achievement id.
                    AchievementDetailsActivity.createAchievementIntent(
                        context,
                        id,
                        LegacyDbUtils.getCurrentFenveriaId(),
                        false
                    )
                } else {
                    ErrorReporter.e("Missing id value for achievements deeplink")
                    null
                }
            }
            // A null id does not fall back to meActivityIntent here; it opens the same
            // ActivityWithArrowBack screen that QUALITY_OF_LIFE_QUESTIONS uses. A non-null id,
            // even an empty one, opens the category screen.
            DeeplinkPath.ARTICLES -> {
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                intent = id?.let {
                    SingleArticleCategoryActivity.createIntent(
                        TrackerApplication.getInstance(),
                        it
                    )
                } ?: ActivityWithArrowBack.createIntent(
                    context,
                    43975,
                    null
                )
            }

            DeeplinkPath.QUALITY_OF_LIFE_QUESTIONS -> intent =
                ActivityWithArrowBack.createIntent(
                    context,
                    43975,
                    null
                )

            // The whole string is passed as the link. The scheme-less variant below first runs it
            // through ensureHttpsExists, so the launcher receives a link with a scheme.
            DeeplinkPath.WEB_LINK -> intent =
                WebLinkLauncherActivity.createLinkIntent(context, deeplinkString)

            DeeplinkPath.WEB_LINK_WITHOUT_SCHEME -> {
                val link = AppInfo.ensureHttpsExists(deeplinkString)
                intent = WebLinkLauncherActivity.createLinkIntent(context, link)
            }

            DeeplinkPath.RESOURCES_MOVES, DeeplinkPath.RESOURCES_MOVE -> {
                val workoutId = getIdFromMarkDown(deeplinkString, deeplinkPath)
                // A null workout id logs and falls back; an empty id is passed through to the
                // details screen.
                intent = workoutId?.let { WorkoutDetailsActivity.newIntent(context, it, null, false) }
                    ?: run {
                        ErrorReporter.e("Missing workout id value for deeplink")
                        null
                    }
            }

            DeeplinkPath.RESOURCES_MEDIA -> {
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                // An id taken after "/" opens the comments screen for that medium. If none is
                // found, the string is parsed again with ":" as the delimiter and turned into a
                // dial intent, and that can still be null, which leads to the fallback.
                intent = if (!id.isNullOrEmpty()) {
                    CommentsActivity.newMediumIntent(
                        TrackerApplication.getInstance(),
                        null,
                        id,
                        true,
                        false
                    )
                } else {
                    resolveMediaIntent(context, deeplinkString, deeplinkPath)
                }
            }

            DeeplinkPath.RESOURCES_PHONE -> {
                // Phone deeplinks always use the ":" parsing, so "x:5551234" yields "5551234" for
                // the dial intent.
                intent = resolveMediaIntent(context, deeplinkString, deeplinkPath)
            }

            // Builds a default email message synchronously. This differs from FEEDBACK, which
            // loads its message through the asynchronous loader.
            DeeplinkPath.RESOURCES_EMAIL -> intent = DataSources.createEmailIntent(
                EmailMessage.getDefaultEmailMessage(
                    context,
                    null
                )
            )

            DeeplinkPath.FINANCIAL_SCORE -> intent = VendorFlowHelper.create().getIntent(context)
            // The web address is built by appending this enum entry's own message to a fixed base
            // address.
            DeeplinkPath.BIOMETRIC_RESULTS -> intent =
                WebLinkLauncherActivity.createLinkIntent(
                    context,
                    "https://web.wellness-portal.example" + DeeplinkPath.BIOMETRIC_RESULTS.message
                )

            DeeplinkPath.BLOOD_GLUCOSE_FASTING -> intent =
                BodyActivity.addValueIntent(TrackerApplication.getInstance(), MetricType.FASTING_GLUCOSE)

            DeeplinkPath.HBA1C -> intent =
                BodyActivity.addValueIntent(TrackerApplication.getInstance(), MetricType.HBA1C)

            DeeplinkPath.RESOURCES_TAG -> {
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                // The tag id and tagsDataSource go to TagDeeplinkResolver, and a null result from
                // it also ends in meActivityIntent.
                intent = id?.let { TagDeeplinkResolver.resolveTagIntent(context, it, tagsDataSource) }
                    ?: run {
                        ErrorReporter.e("Missing id value for tag deeplink")
                        null
                    }
            }

            // Each subscore type maps to its own activity with no extras, so no id is parsed for
            // these.
            DeeplinkPath.RESOURCES_SUBSCORE_NUTRITION -> {
                intent = Intent(context, NutritionSubcategoryActivity::class.java)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_ACTIVITY -> {
                intent = Intent(context, ActivitySubcategoryActivity::class.java)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_SELF_CONTROL -> {
                intent = Intent(context, IndulgencesSubcategoryActivity::class.java)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_MINDFULNESS -> {
                intent = Intent(context, MindfulnessSubcategoryActivity::class.java)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_SLEEP -> {
                intent = Intent(context, SleepSubcategoryActivity::class.java)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_PHYSICAL_HEALTH -> {
                intent = Intent(context, BodySubcategoryActivity::class.java)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_MENTAL_WELLBEING -> {
                intent = Intent(context, MentalSubcategoryActivity::class.java)
            }

            DeeplinkPath.RESOURCES_ASSESSMENT_NUTRITION -> {
                // All assessment types open the same activity and differ only in the "category"
                // extra, which the receiving screen must read under that key. Self control maps to
                // ASSESSMENT_INDULGENCES.
                intent = Intent(context, AssessmentActivity::class.java)
                intent.putExtra("category", Category.ASSESSMENT_NUTRITION)
            }

            DeeplinkPath.RESOURCES_ASSESSMENT_ACTIVITY -> {
                intent = Intent(context, AssessmentActivity::class.java)
                intent.putExtra("category", Category.ASSESSMENT_ACTIVITY)
            }

            DeeplinkPath.RESOURCES_ASSESSMENT_SELF_CONTROL -> {
                intent = Intent(context, AssessmentActivity::class.java)
                intent.putExtra("category", Category.ASSESSMENT_INDULGENCES)
            }

            DeeplinkPath.RESOURCES_ASSESSMENT_MINDFULNESS -> {
                intent = Intent(context, AssessmentActivity::class.java)
                intent.putExtra("category", Category.ASSESSMENT_MINDFULNESS)
            }

            DeeplinkPath.RESOURCES_ASSESSMENT_SLEEP -> {
                intent = Intent(context, AssessmentActivity::class.java)
                intent.putExtra("category", Category.ASSESSMENT_SLEEP)
            }

            DeeplinkPath.RESOURCES_ASSESSMENT_PHYSICAL_HEALTH -> {
                intent = Intent(context, AssessmentActivity::class.java)
                intent.putExtra("category", Category.ASSESSMENT_PHYSICALHEALTH)
            }

            DeeplinkPath.RESOURCES_ASSESSMENT_MENTAL_WELLBEING -> {
                intent = Intent(context, AssessmentActivity::class.java)
                intent.putExtra("category", Category.ASSESSMENT_MENTALWELLBEING)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_EXPLANATION_NUTRITION -> {
                // The explanation types reuse the same Category values as the assessment types,
                // passed through SubscoreComparisonActivity.createIntent instead of a raw extra.
                intent = SubscoreComparisonActivity.createIntent(context, Category.ASSESSMENT_NUTRITION)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_EXPLANATION_ACTIVITY -> {
                intent = SubscoreComparisonActivity.createIntent(context, Category.ASSESSMENT_ACTIVITY)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_EXPLANATION_SELF_CONTROL -> {
                intent = SubscoreComparisonActivity.createIntent(context, Category.ASSESSMENT_INDULGENCES)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_EXPLANATION_MINDFULNESS -> {
                intent = SubscoreComparisonActivity.createIntent(context, Category.ASSESSMENT_MINDFULNESS)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_EXPLANATION_SLEEP -> {
                intent = SubscoreComparisonActivity.createIntent(context, Category.ASSESSMENT_SLEEP)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_EXPLANATION_PHYSICAL_HEALTH -> {
                intent = SubscoreComparisonActivity.createIntent(context, Category.ASSESSMENT_PHYSICALHEALTH)
            }

            DeeplinkPath.RESOURCES_SUBSCORE_EXPLANATION_MENTAL_WELLBEING -> {
                intent = SubscoreComparisonActivity.createIntent(context, Category.ASSESSMENT_MENTALWELLBEING)
            }

            DeeplinkPath.CHALLENGE_TEMPLATES -> {
                intent = Intent(context, CreateChallengeTemplateActivity::class.java)
            }

            DeeplinkPath.BLOCKED_USERS_LIST -> {
                intent = Intent(context, BlockedUsersListActivity::class.java)
            }

            DeeplinkPath.RESOURCES_PROGRAM_SESSION -> {
                val id = getIdFromMarkDown(deeplinkString, deeplinkPath)
                // Same id rule as the program branch: null or empty logs and falls back.
                intent = if (!id.isNullOrEmpty()) {
                    ProgramSessionDetailsActivity.Launcher.createIntent(context, id)
                } else {
                    ErrorReporter.e("Missing id value for program session deeplink")
                    null
                }
            }

            DeeplinkPath.RESOURCES_SUBSCORE_PURPOSE_AND_COMMUNITY -> {
                intent = Intent(context, PurposeAndCommunityDetailsActivity::class.java)
            }

            else -> ErrorReporter.e("DefaultDeeplinkingResolver: Deeplink type $deeplinkString is not supported")
        }

        // The unsupported-type branch in the when above only logs, so unknown types also reach
        // this fallback, together with every branch that left intent null.
        return intent ?: meActivityIntent
    }

    /**
     * Parses with ":" instead of "/" and returns null for a null or empty id, so the caller's
     * fallback applies. For example, "x:123)" gives "123" after the trailing ")" is stripped.
     */
    private fun resolveMediaIntent(
        context: Context,
        deeplinkString: String,
        deeplinkType: TextSource
    ): Intent? {
        val id = getIdFromMarkDown(deeplinkString, deeplinkType, ":")
        return if (id.isNullOrEmpty()) {
            ErrorReporter.e("Missing id value for media deeplink")
            null
        } else {
            DataSources.createDialIntent(context, id)
        }
    }
}
