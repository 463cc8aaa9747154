/*
 * Maps a scheduled task's type string to the RxWorker class that WorkManager should run for it.
 * Matching is exact string equality in one fixed when block. A new task type therefore needs its
 * own branch here and a worker class, or lookup throws. Every returned class extends RxWorker, as
 * the Class<out RxWorker> return type requires, so each can be used wherever a worker class is
 * expected.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import androidx.work.RxWorker
import com.ralnoto.tracker.legacy.task.scheduler.Task

/**
 * Only type is read, and the comparison is case-sensitive, so for example "upload_tags_task"
 * matches no branch and falls through to the else.
 */
fun Task.workerClassFor(): Class<out RxWorker> {
    // Two types, EXPORT_STEPS_TASK and UPLOAD_WORKOUTS_TASK, both resolve to WorkoutExportWorker
    // and so run the same createWork. Any type not listed reaches the else branch, which throws a
    // RuntimeException with no message. An unknown or mistyped task type therefore fails at lookup
    // time instead of producing a worker.
    return when (type) {
        "UPDATE_NOTIFICATION_TOKEN_TASK" -> NotificationTokenUpdateWorker::class.java
        "SUBMIT_PURCHASES_TASK" -> SubmitPurchasesWorker::class.java
        "SYNC_DRAWER_SOCIAL_VALUES_TASK" -> SocialCounterSyncWorker::class.java
        "SYNC_DRAWER_COACH_VALUES_TASK" -> CoachCounterSyncWorker::class.java
        "SYNC_NUTRITION_TASK" -> NutritionSyncWorker::class.java
        "UPLOAD_NUTRITION_TASK" -> com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers.NutritionUploadWorker::class.java
        "SYNC_GROUPS_TASK" -> GroupsSyncWorker::class.java
        "DOWNLOAD_BRANDING_IMAGES_TASK" -> DownloadBrandingImagesWorker::class.java
        "SYNC_LIFESTYLE" -> LifestyleSyncWorker::class.java
        "UPLOAD_LIFESTYLE_TASK" -> LifestyleUploadWorker::class.java
        "SYNC_BMI_TASK" -> BmiSyncWorker::class.java
        "UPLOAD_BMI_TASK" -> BmiUploadWorker::class.java
        "SYNC_BODY_TASK" -> BodySyncWorker::class.java
        "UPLOAD_BODY_TASK" -> BodyUploadWorker::class.java
        "SYNC_BLOOD_PRESSURES_TASK" -> BloodPressureSyncWorker::class.java
        "UPLOAD_BLOOD_PRESSURE_TASK" -> BloodPressureUploadWorker::class.java
        "SYNC_BLOOD_WORKS_TASK" -> BloodWorkSyncWorker::class.java
        "UPLOAD_BLOOD_WORKS_TASK" -> BloodWorkUploadWorker::class.java
        "SYNC_HEART_RATES_TASK" -> HeartRatesSyncWorker::class.java
        "UPLOAD_HEART_RATES_TASK" -> HeartRatesUploadWorker::class.java
        "SYNC_SLEEP_TASK" -> SleepSyncWorker::class.java
        "UPLOAD_SLEEP_TASK" -> SleepUploadWorker::class.java
        "SYNC_WEIGHTS_TASK" -> WeightSyncWorker::class.java
        "UPLOAD_WEIGHT_TASK" -> WeightUploadWorker::class.java
        "EXPORT_STEPS_TASK" -> WorkoutExportWorker::class.java
        "UPLOAD_WORKOUTS_TASK" -> WorkoutExportWorker::class.java
        "SYNC_WORKOUTS_TASK" -> WorkoutSyncWorker::class.java
        "CHECK_TERMS_OF_USE_TASK" -> TermsOfUseSyncWorker::class.java
        "SYNC_LEADERS_TASK" -> LeadersSyncWorker::class.java
        "MARK_MESSAGE_AS_SEEN_TASK" -> MessageSeenUploadWorker::class.java
        "SYNC_USER_PROFILE_TASK" -> UserProfileSyncWorker::class.java
        "SYNC_FRIENDS_FULL_TASK" -> FriendsSyncWorker::class.java
        "SYNC_FOLLOWERS_TASK" -> FollowersSyncWorker::class.java
        "SYNC_SUMMARIES" -> SummarySyncWorker::class.java
        "SYNC_DRAWER_INDEXES_FULL_TASK" -> DrawerIndexesSyncWorker::class.java
        "UPLOAD_TAGS_TASK" -> TagsUploadWorker::class.java
        "CHECK_LEGAL_FIELDS_TASK" -> LegalFieldsCheckWorker::class.java
        "UPLOAD_TOKEN_REVOCATION_LIST_TASK" -> TokenRevocationListUploadWorker::class.java
        "STEP_COUNTER_SERVICE_CHECK_TASK" -> StepTrackerServiceCheckWorker::class.java
        "SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK" -> CatalogChallengeTemplatesSyncWorker::class.java
        "SYNC_CATALOG_ACHIEVEMENTS_TASK" -> CatalogAchievementsSyncWorker::class.java
        "SYNC_CATALOG_ACTIVITIES_TASK" -> CatalogActivitiesSyncWorker::class.java
        else -> throw RuntimeException()
    }
}
