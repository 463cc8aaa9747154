/*
 * Turns a task type string into a new SyncTask instance, passing the show flag or the Context only
 * to the tasks whose constructors take them.
 */
package com.ralnoto.tracker.legacy.sync

import android.content.Context

/**
 * Holds no state; the companion object is its only member.
 */
class TaskFactory {
    companion object {
        /**
         * JvmStatic lets Java code call createTask on TaskFactory directly. A new task is built on
         * each call, so callers never share an instance.
         */
        @JvmStatic
        fun createTask(type: String, show: Boolean, context: Context): SyncTask<*> {
            // Matching is exact and case-sensitive. Some tasks ignore show, and EXPORT_STEPS_TASK
            // always gets false whatever show is. Any type not listed throws a RuntimeException
            // with no message, so callers must pass one of these strings.
            return when (type) {
                "SYNC_DRAWER_COACH_VALUES_TASK" -> SyncDrawerCoachValuesTask()
                "MARK_MESSAGE_AS_SEEN_TASK" -> MessageMarkTask()
                "UPDATE_NOTIFICATION_TOKEN_TASK" -> TokenUpdateTask()
                "CHECK_LEGAL_FIELDS_TASK" -> LegalCheckAction()
                "CHECK_TERMS_OF_USE_TASK" -> TermsOfUseSyncAction()
                "UPLOAD_HEART_RATES_TASK" -> HeartratesUploadAction()
                "SYNC_HEART_RATES_TASK" -> HeartratesSyncTask(show)
                "UPLOAD_BMI_TASK" -> BmiUploadTask()
                "SYNC_BMI_TASK" -> BmiDownloadTask(show)
                "EXPORT_STEPS_TASK" -> ExportStepsAction(false)
                "STEP_COUNTER_SERVICE_CHECK_TASK" -> StepTrackerStartTask(context)
                "SYNC_USER_PROFILE_TASK" -> UserProfileSyncAction(show)
                "UPLOAD_BLOOD_WORKS_TASK" -> BloodworkUploadTask(context)
                "SYNC_BLOOD_WORKS_TASK" -> BloodworkFetchTask(interactive = show)
                "UPLOAD_BLOOD_PRESSURE_TASK" -> BloodPressureUploadAction()
                "SYNC_BLOOD_PRESSURES_TASK" -> BloodPressuresSyncTask(show)
                "UPLOAD_NUTRITION_TASK" -> NutritionUploadAction(show)
                "SYNC_NUTRITION_TASK" -> NutritionSyncTask(show)
                "UPLOAD_BODY_TASK" -> BodyUploadAction(show)
                "SYNC_BODY_TASK" -> BodySyncTask(show)
                "UPLOAD_WORKOUTS_TASK" -> WorkoutUploadAction(show)
                "SYNC_WORKOUTS_TASK" -> WorkoutsSyncTask()
                "UPLOAD_WEIGHT_TASK" -> WeightUploadAction(show)
                "SYNC_WEIGHTS_TASK" -> WeightsSyncTask(show)
                "UPLOAD_LIFESTYLE_TASK" -> LifestyleUploadTask(show)
                "SYNC_LIFESTYLE" -> LifestyleSync(show)
                "SYNC_FRIENDS_FULL_TASK" -> SocialSyncAction()
                "SYNC_FOLLOWERS_TASK" -> FollowersSyncAction()
                "SYNC_SUMMARIES" -> SummariesSyncAction("")
                "SYNC_LEADERS_TASK" -> LeaderSync()
                "SYNC_DRAWER_INDEXES_FULL_TASK" -> CounterPairSyncAction()
                "SYNC_DRAWER_SOCIAL_VALUES_TASK" -> SocialCounterTask()
                "SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK" -> SyncCatalogChallengeTemplateTask()
                "SYNC_CATALOG_ACHIEVEMENTS_TASK" -> CatalogAchievementsSyncAction(show)
                "SYNC_CATALOG_ACTIVITIES_TASK" -> CatalogActivitiesSyncAction(show)
                "UPLOAD_TAGS_TASK" -> TagUploadAction()
                "SUBMIT_PURCHASES_TASK" -> PurchaseSyncAction()
                "SYNC_GROUPS_TASK" -> GroupsSyncAction()
                "UPLOAD_TOKEN_REVOCATION_LIST_TASK" -> TokenRevocationAction(context)
                "SYNC_SLEEP_TASK" -> SleepFetchTask(show)
                "UPLOAD_SLEEP_TASK" -> SleepSyncTask(show)
                "DOWNLOAD_BRANDING_IMAGES_TASK" -> BrandingImagesSyncAction(context)
                else -> throw RuntimeException()
            }
        }
    }
}
