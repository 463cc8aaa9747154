/*
 * Reads the stored in-app purchases and submits each one to InAppService as a subscription,
 * running again every time the observable is subscribed. A failed database read is logged and
 * handled like an empty list, so the stream still emits Unit.
 */
package com.ralnoto.tracker.legacy.sync

import com.fenveria.billing.core.model.BillingSkuType
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.inapp.InAppService
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable

class PurchaseSyncAction: SyncTask<Unit> {

    private fun createSyncObservable(): Observable<Unit> {
        return Observable.fromCallable {
            submitPendingPurchases()
        }
    }

    override fun observe(): Observable<Unit> =
        createSyncObservable()
    companion object {

        private fun submitPendingPurchases() {
            // A read failure becomes null here, which takes the same "nothing to sync" branch as
            // an empty list.
            val purchases = try {
                LegacyDbUtils.getInAppPurchases()
            } catch (ex: Exception) {
                ErrorReporter.logException(ex)
                null
            }
            if (purchases.isNullOrEmpty()) {
                ErrorReporter.logInfo("No purchases in DB to sync, skipping...")
            } else {
                ErrorReporter.logInfo("Syncing purchases: ${purchases}")
                for (purchase in purchases) {
                    // If the stored item type matches no BillingSkuType, INAPP is used.
                    InAppService.submitSubscription(
                        TrackerApplication.getInstance(),
                        purchase.getPurchase(),
                        BillingSkuType.find(purchase.getItemType()) ?: BillingSkuType.INAPP
                    )
                }
            }
        }
    }
}
