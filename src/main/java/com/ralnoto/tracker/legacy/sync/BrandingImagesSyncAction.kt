/*
 * Checks through ThemeManager whether the primary logo, the secondary logo and, when
 * Settings2.loadCustomTertiaryLogo() is true, the tertiary logo are present, and passes a preload
 * for each missing one to PagedRequests.runOnMain. observe wraps the check in
 * Observable.fromCallable, so nothing runs until a subscriber subscribes, and each subscription
 * runs it again. When no logo is missing and the action was built with a period other than 3600,
 * the branding download task is cancelled by type and scheduled again with period 3600.
 */
package com.ralnoto.tracker.legacy.sync

import android.content.Context

import com.ralnoto.tracker.legacy.Settings2
import com.ralnoto.tracker.legacy.common.ThemeManager
import com.ralnoto.tracker.legacy.task.scheduler.Task
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager
import com.ralnoto.tracker.legacy.utils.PagedRequests

import io.reactivex.Observable

class BrandingImagesSyncAction(private val context: Context,
                               private val period: Int? = null
) : SyncTask<Unit> {

    override fun observe(): Observable<Unit> {
        return syncBrandingImages()
    }

    private fun syncBrandingImages(): Observable<Unit> {
        return Observable.fromCallable({ runBrandingSync(this) })
    }

    companion object {

        private fun runBrandingSync(action: BrandingImagesSyncAction) {
            ThemeManager.logDebug("SyncAdapter:syncBrandingImages")

            // && binds tighter than ||, so the tertiary logo counts as missing only when the
            // custom tertiary setting is on.
            val notCached = (!ThemeManager.hasPrimaryLogo()
                    || !ThemeManager.hasSecondaryLogo()
                    || Settings2.loadCustomTertiaryLogo() && !ThemeManager.hasTertiaryLogo())

            if (notCached) {
                if (!ThemeManager.hasPrimaryLogo()) {
                    PagedRequests.runOnMain { loadPrimaryLogo() }
                }
                if (!ThemeManager.hasSecondaryLogo()) {
                    PagedRequests.runOnMain { loadSecondaryLogo() }
                }
                if (Settings2.loadCustomTertiaryLogo() && !ThemeManager.hasTertiaryLogo()) {
                    PagedRequests.runOnMain { loadTertiaryLogo() }
                }
            } else if (action.period == null || action.period != 3600) {
                ThemeManager.logDebug("All images are cached - extending sync interval")
                TaskManager.cancelByType(action.context, "DOWNLOAD_BRANDING_IMAGES_TASK")
                TaskManager.schedule(action.context, Task("DOWNLOAD_BRANDING_IMAGES_TASK", 3600, false))
            }
        }

        private fun loadPrimaryLogo() {
            ThemeManager.preloadPrimaryLogo()
        }

        private fun loadSecondaryLogo() {
            ThemeManager.preloadSecondaryLogo()
        }

        private fun loadTertiaryLogo() {
            ThemeManager.preloadTertiaryLogo()
        }
    }
}
