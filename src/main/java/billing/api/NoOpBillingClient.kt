/*
 * Implements BillingClient for setups without billing support. Each method first logs "Billing is
 * not supported" through BillingLog and then refuses. The callback methods call onError with a
 * BillingException and never call onSuccess. disconnect only logs, and isPurchaseVerified returns
 * false. The error is delivered inside the call itself, so the caller's onError has already run by
 * the time the method returns.
 */
package billing.api

import android.app.Activity
import com.fenveria.billing.core.model.BillingPurchase
import com.fenveria.billing.core.model.BillingSkuDetails
import com.fenveria.billing.core.model.BillingSkuType

class NoOpBillingClient : BillingClient {
    override fun startConnection(
        onSuccess: () -> Unit,
        onError: (BillingException) -> Unit
    ) {
        BillingLog.log(NoOpBillingClient::class.java.simpleName, "Billing is not supported")
        // Code 3 is passed explicitly; without it the exception would carry BillingException's
        // default code of -99.
        onError(BillingException("Billing is not supported", 3))
    }

    /**
     * There are no callbacks here, so logging is the only effect.
     */
    override fun disconnect() {
        BillingLog.log(NoOpBillingClient::class.java.simpleName, "Billing is not supported")
    }

    override fun querySkuDetails(
        skuIds: List<String>,
        type: BillingSkuType,
        onSuccess: (List<BillingSkuDetails>) -> Unit,
        onError: (BillingException) -> Unit
    ) {
        BillingLog.log(NoOpBillingClient::class.java.simpleName, "Billing is not supported")
        // Any skuIds and type are ignored, so even an empty list gets this error.
        onError(BillingException("Billing is not supported", 3))

    }

    override fun queryPurchases(
        type: BillingSkuType,
        onSuccess: (List<BillingPurchase>) -> Unit,
        onError: (BillingException) -> Unit
    ) {
        BillingLog.log(NoOpBillingClient::class.java.simpleName, "Billing is not supported")
        onError(BillingException("Billing is not supported", 3))
    }

    override fun acknowledgePurchase(
        purchase: BillingPurchase,
        onSuccess: () -> Unit,
        onError: (BillingException) -> Unit
    ) {
        BillingLog.log(NoOpBillingClient::class.java.simpleName, "Billing is not supported")
        onError(BillingException("Billing is not supported", 3))
    }

    override fun launchPurchaseFlow(
        activity: Activity,
        item: BillingSkuDetails,
        verificationText: String,
        onSuccess: (BillingPurchase) -> Unit,
        onError: (BillingException) -> Unit
    ) {
        BillingLog.log(NoOpBillingClient::class.java.simpleName, "Billing is not supported")
        onError(BillingException("Billing is not supported", 3))
    }

    override fun isPurchaseVerified(
        purchase: BillingPurchase,
        verificationText: String
    ): Boolean {
        BillingLog.log(NoOpBillingClient::class.java.simpleName, "Billing is not supported")
        // No purchase passes verification with this client, whatever the verification text.
        return false
    }
}
