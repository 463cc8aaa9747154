/*
 * Defines the billing operations the SDK relies on: connecting, querying SKU details and
 * purchases, acknowledging, launching a purchase, and checking a purchase against a verification
 * text. All operations except disconnect and isPurchaseVerified report their outcome through
 * onSuccess or onError callbacks, with failures given as BillingException. isPurchaseVerified
 * answers synchronously with a Boolean. NoOpBillingClient is one implementation.
 */
package billing.api

import android.app.Activity
import com.fenveria.billing.core.model.BillingPurchase
import com.fenveria.billing.core.model.BillingSkuDetails
import com.fenveria.billing.core.model.BillingSkuType

interface BillingClient {
    fun startConnection(onSuccess: () -> Unit, onError: (BillingException) -> Unit)
    fun disconnect()
    fun querySkuDetails(
        skuIds: List<String>,
        type: BillingSkuType,
        onSuccess: (List<BillingSkuDetails>) -> Unit,
        onError: (BillingException) -> Unit
    )
    fun queryPurchases(
        type: BillingSkuType,
        onSuccess: (List<BillingPurchase>) -> Unit,
        onError: (BillingException) -> Unit
    )
    fun acknowledgePurchase(
        purchase: BillingPurchase,
        onSuccess: () -> Unit,
        onError: (BillingException) -> Unit
    )
    fun launchPurchaseFlow(
        activity: Activity,
        item: BillingSkuDetails,
        verificationText: String,
        onSuccess: (BillingPurchase) -> Unit,
        onError: (BillingException) -> Unit
    )
    fun isPurchaseVerified(
        purchase: BillingPurchase,
        verificationText: String
    ): Boolean
}
