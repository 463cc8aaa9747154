/*
 * Shows the in-app subscription products on sale and runs a purchase from billing connection to
 * server submission. onCreate connects the billing client; on success a developer payload is
 * requested, and its EventBus reply starts a purchases query, whose result is kept in purchases
 * before SKU details are fetched, sorted and shown in the list. A tap either acknowledges a
 * matching earlier purchase after a confirm dialog and buys again, or launches the purchase flow
 * directly. A verified purchase is saved locally, acknowledged and submitted, and the
 * SubscriptionSubmitEvent reply closes the screen on success or reloads the inventory on failure.
 * The progress bar, list and error text share one area, switched by showLoading, showContent and
 * the error helpers.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuDetails;
import com.fenveria.billing.core.model.BillingSkuType;
import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.g0.b4.SkuAdapter;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.databinding.RecyclerBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.inapp.ErrorMessageProvider;
import com.ralnoto.tracker.legacy.inapp.InAppService;
import com.ralnoto.tracker.legacy.inapp.SubscriptionCheckingEvent;
import com.ralnoto.tracker.legacy.inapp.SubscriptionDeveloperPayloadEvent;
import com.ralnoto.tracker.legacy.inapp.SubscriptionRefreshEvent;
import com.ralnoto.tracker.legacy.inapp.SubscriptionSubmitEvent;
import com.ralnoto.tracker.legacy.inapp.subscription.SubscriptionHelper;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import app.di.factory.Session;
import billing.api.BillingClient;
import billing.api.BillingException;

public class StoreActivity extends BindingActivity<RecyclerBinding> implements Refreshable, SkuAdapter.SkuClickListener {

  @BindView(ViewIds.recyclerView)
  RecyclerView recyclerView;
  @BindView(ViewIds.progressBar)
  ProgressBar progressBar;
  @BindView(ViewIds.errorTextView)
  TextView errorTextView;

  @Inject
  BillingClient billingClient;

  /**
   * Created in initViews; its items are replaced on every successful SKU details load.
   */
  private SkuAdapter<BillingSkuDetails> adapter;
  /**
   * Null until a successful SubscriptionDeveloperPayloadEvent arrives, and set back to null when
   * one fails. purchaseSku starts no flow while it is null or empty, and onSkuClick offers
   * acknowledgment only when it is set.
   */
  @Nullable
  private String developerPayload;
  /**
   * Purchases from the last inventory query, replaced on each query and null until the first one
   * succeeds; onSkuClick matches tapped SKUs against it.
   */
  private List<BillingPurchase> purchases;
  /**
   * Built in onCreate; while it is null, showBillingError only logs.
   */
  private ErrorMessageProvider errorMessageProvider;

  public static void launch(Context context) {
    Intent intent = new Intent(context, StoreActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void initViews() {
    // The spinner shows from the start because the list stays empty until the connection, the
    // payload request and both queries have completed.
    showLoading();
    setupToolbar();
    adapter = new SkuAdapter<>();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    adapter.setListener(this);
  }

  @Override
  protected void onShareFailed() {
    // Shows the blocking progress dialog; the store calls this just before acknowledge and submit
    // requests, and onShareDone dismisses it.
    DialogHelper.getInstance().showProgress(this);
  }

  @Override
  public void refresh() {
    // isLoading reads the spinner's visibility, so a refresh during a load is dropped instead of
    // starting a second payload request. Otherwise the chain restarts from the payload request,
    // not from the billing connection.
    if (isLoading()) return;
    showLoading();
    InAppService.requestDeveloperPayload(this);
  }

  @Override
  public void onSkuClick(@NonNull BillingSkuDetails billingSkuDetails) {
    ErrorReporter.logInfo("Selected subscription to purchase: " + billingSkuDetails);

    // A SKU with a matching earlier purchase takes one of four paths: if no purchase object is
    // found, or no payload is held yet, the error view is only cleared; a purchase that verifies
    // against the current payload goes to the confirm dialog; one that fails verification is
    // bought again. A SKU with no match is bought directly.
    if (SubscriptionHelper.hasMatchingPurchase(billingSkuDetails, purchases)) {
      BillingPurchase skuPurchase = SubscriptionHelper.findMatchingPurchase(billingSkuDetails, purchases);
      if (skuPurchase == null) {
        clearError();
      } else if (developerPayload == null) {
        clearError();
      } else if (billingClient.isPurchaseVerified(skuPurchase, developerPayload)){
        confirmPurchase(billingSkuDetails, skuPurchase);
      } else {
        purchaseSku(billingSkuDetails);
      }
    } else {
      purchaseSku(billingSkuDetails);
    }
  }

  @Override
  protected void onShareDone() {
    DialogHelper.getInstance().dismissProgress();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((Session) getApplicationContext()).storage().inject(this);
    setSessionCheckEnabled(false);
    ThemeManager.getInstance(this);
    ThemeManager.applyTheme(this);

    errorMessageProvider = new ErrorMessageProvider(this);

    // A successful connection leads to the payload request in onSetupSuccess; a failed one only
    // shows the billing error.
    billingClient.startConnection(this::onSetupSuccess, this::onSetupFailed);
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.STORE_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.storeScreenName)));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.store, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removing the sticky submit result means a later StoreActivity registering sticky does not
    // receive this screen's old result.
    EventBus.getDefault().removeStickyEvent(SubscriptionSubmitEvent.class);
    billingClient.disconnect();
  }

  /**
   * Any RefreshEvent goes through refresh, so it is ignored while a load is running.
   */
  public void onEventMainThread(RefreshEvent event) {
    refresh();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
    } else if (id == ViewIds.menuRefresh) {
      refresh();
    }
    // Home and refresh are not reported as consumed; the base class still sees them.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // onResume can run again after onPause without an onStop, while the subscription is still
    // active, so the check prevents a second registration. registerSticky delivers the latest
    // sticky payload or submit event posted while the screen was stopped.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().registerSticky(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Pairs with the registration in onResume; events posted sticky in the meantime wait for the
    // next onResume.
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.activityStore;
  }

  private void setupToolbar() {
    Toolbar appBar = findViewById(ViewIds.toolbar);
    appBar.setTitle(getString(StringIds.storeTitle));
    setSupportActionBar(appBar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) return;
    actionBar.setHomeAsUpIndicator(ResourceIds.icArrowBack);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
  }

  private void submitSubscription(@NonNull BillingPurchase purchase, @NonNull BillingSkuType type){
    InAppService.submitSubscription(this, purchase, type);
  }

  private void showSkuDetails(@NonNull List<BillingSkuDetails> details) {
    // A null or empty list shows the no-subscriptions message in place of the list; onShareDone
    // also closes any progress dialog still open.
    if (StringUtils.isNullOrEmpty(details)) {
      ErrorReporter.logInfo("No subscriptions are available");
      showErrorMessage(getString(StringIds.storeNoSubscriptions));
      onShareDone();
      return;
    }
    showContent();
    onShareDone();
    // Products are ordered by the resource id SubscriptionHelper maps each SKU to. When either SKU
    // has no mapping the pair counts as equal, and Collections.sort, being stable, keeps that pair
    // in query order.
    Collections.sort(details, (o1, o2) -> {
      Integer i1 = SubscriptionHelper.lookupResourceId(o1.getSku());
      Integer i2 = SubscriptionHelper.lookupResourceId(o2.getSku());
      if (i1 == null || i2 == null) return 0;
      return i1.compareTo(i2);
    });
    adapter.replaceItems(details);
  }

  private void onSubmitResult(boolean isSuccessfullySubmitted, @Nullable BillingPurchase inAppPurchaseResponse, @Nullable BillingSkuType skuType) {
    // Success posts a sticky SubscriptionRefreshEvent so subscribers registering later still
    // receive it, then closes the store. On failure the generic error is shown, with a retry that
    // resubmits the same purchase only when one came back, and the inventory is queried again so
    // the list reflects the current purchase state.
    if (isSuccessfullySubmitted) {
      EventBus.getDefault().postSticky(new SubscriptionRefreshEvent(true));
      ToastUtil.showToastResource(this, StringIds.storePurchaseSuccessful);
      finish();
    } else if (inAppPurchaseResponse == null) {
      ApiErrorUtils.handleGenericError(null, recyclerView, null);
      queryInventory();
    } else {
      ApiErrorUtils.handleGenericError(null, recyclerView, v -> retryPurchase(inAppPurchaseResponse, skuType, v));
      queryInventory();
    }
  }

  private void retryPurchase(BillingPurchase inAppPurchaseResponse, BillingSkuType skuType, View v) {
    // The progress dialog stays up until the next SubscriptionSubmitEvent handler dismisses it.
    onShareFailed();
    submitSubscription(inAppPurchaseResponse, skuType);
  }

  private boolean isLoading() {
    // isShown is true only while the bar and all its ancestors are visible, so it serves as the
    // in-flight flag for refresh.
    return progressBar.isShown();
  }

  /**
   * Returns Unit, as each billing callback here does, so the method reference fits the billing
   * client's Kotlin function types.
   */
  private Unit onSkuDetailsRefreshed(List<BillingSkuDetails> skuDetails) {
    ErrorReporter.logInfo("SkuDetails successfully refreshed: " + skuDetails);
    showContent();
    showSkuDetails(skuDetails);
    return Unit.INSTANCE;
  }

  private Unit onSkuDetailsFailed(BillingException e) {
    ErrorReporter.logThrowable("Failed to getSkuDetails: " + e.getMessage(), e);
    showContent();
    showBillingError(e);
    return Unit.INSTANCE;
  }

  private void showContent() {
    progressBar.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    errorTextView.setVisibility(View.GONE);
  }

  /**
   * Runs once the acknowledgment succeeds; onPurchaseVerified has already checked that the SKU
   * type is non-null.
   */
  private Unit submitAfterConsume(BillingPurchase purchase, BillingSkuDetails details) {
    submitSubscription(purchase, details.getType());
    return Unit.INSTANCE;
  }

  /**
   * Same steps as onConsumeError; this one serves the purchase path and onConsumeError the
   * confirm-dialog path.
   */
  private Unit onConsumeFailed(BillingException e) {
    ErrorReporter.logThrowable("Error consuming purchase. " + e.getMessage(), e);
    onShareDone();
    handleBillingError(e);
    return Unit.INSTANCE;
  }

  private Unit onConsumeError(BillingException e) {
    ErrorReporter.logThrowable("Error consuming purchase. " + e.getMessage(), e);
    onShareDone();
    handleBillingError(e);
    return Unit.INSTANCE;
  }

  private Unit onSetupSuccess() {
    ErrorReporter.logInfo("Setup successful. Getting developer payload.");
    // The payload arrives later as a SubscriptionDeveloperPayloadEvent, handled on the main thread
    // below.
    InAppService.requestDeveloperPayload(this);
    return Unit.INSTANCE;
  }

  private Unit onSetupFailed(BillingException e) {
    ErrorReporter.logThrowable("Problem setting up in-app billing: " + e.getMessage(), e);
    showBillingError(e);
    return Unit.INSTANCE;
  }

  private Unit onPurchaseFailed(BillingException e) {
    ErrorReporter.logThrowable("Failed to purchase: " + e.getMessage(), e);
    showBillingError(e);
    // The inventory is reloaded so purchases and the list match the store again after the failure.
    queryInventory();
    return Unit.INSTANCE;
  }

  private Unit onInventoryLoaded(List<String> skuList, List<BillingPurchase> purchaseList) {
    // purchases is stored before the details query, so it is in place by the time the list is
    // shown and tapped.
    purchases = purchaseList;
    // Only the SKUs named in the store resource array are queried, and only as in-app products.
    billingClient.querySkuDetails(skuList, BillingSkuType.INAPP, this::onSkuDetailsRefreshed, this::onSkuDetailsFailed);
    return Unit.INSTANCE;
  }

  private Unit onPurchasesFailed(BillingException e) {
    ErrorReporter.logThrowable("Failed to getPurchases: " + e.getMessage(), e);
    showContent();
    showBillingError(e);
    return Unit.INSTANCE;
  }

  /**
   * After an earlier purchase is acknowledged, the same SKU is bought again through the normal
   * flow.
   */
  private Unit retryAfterConsume(BillingSkuDetails details) {
    onShareDone();
    purchaseSku(details);
    return Unit.INSTANCE;
  }

  private Unit onPurchaseVerified(BillingSkuDetails details, BillingPurchase purchase) {
    // The purchase must verify against the same payload the flow was launched with, and the SKU
    // must have a type, whose identifier is stored with it. The purchase is saved locally before
    // acknowledging, so the local copy exists even if the acknowledgment or the submission fails.
    if (billingClient.isPurchaseVerified(purchase, developerPayload) && details.getType() != null) {
      ErrorReporter.logInfo("Purchase was successful " + purchase + "\n  Need to consume and submit to server");
      onShareFailed();
      LegacyDbUtils.savePurchase(purchase, details.getType().getIdentifier());
      billingClient.acknowledgePurchase(purchase, () -> submitAfterConsume(purchase, details), this::onConsumeFailed);
    } else {
      ErrorReporter.logDebug("Error purchasing. Authenticity verification failed.");
      showErrorWithRetry(getString(StringIds.storePurchaseVerificationFailed));
    }
    return Unit.INSTANCE;
  }

  public void confirmPurchase(@NonNull BillingSkuDetails details, @NonNull BillingPurchase skuPurchase) {
    // Acknowledging starts only from the confirm button's handler.
    DialogHelper.getInstance().showAlertDialogWithButtons(
            this,
            getString(StringIds.storePendingPurchaseTitle),
            getString(StringIds.storePendingPurchaseMessage),
            (dialogInterface, i) -> confirmConsume(skuPurchase, details, dialogInterface, i),
            StringIds.dialogConfirm,
            StringIds.dialogCancel
    );
  }

  private void confirmConsume(BillingPurchase skuPurchase, BillingSkuDetails details, DialogInterface dialogInterface, int i) {
    // The progress dialog stays up until retryAfterConsume or onConsumeError dismisses it.
    onShareFailed();
    billingClient.acknowledgePurchase(skuPurchase, () -> retryAfterConsume(details), this::onConsumeError);
  }

  private void purchaseSku(@NonNull BillingSkuDetails billingSkuDetails) {
    // With no payload the purchase could not be verified later, so the click only closes any
    // progress dialog and clears the error view.
    if (StringUtils.isEmptyText(developerPayload)) {
      onShareDone();
      clearError();
      return;
    }

    // The payload passed here is the one onPurchaseVerified later checks the returned purchase
    // against.
    billingClient.launchPurchaseFlow(this, billingSkuDetails, developerPayload,
            purchase -> onPurchaseVerified(billingSkuDetails, purchase), this::onPurchaseFailed);
  }

  private void queryInventory() {
    // Every inventory query, including those after failures, puts the screen back into its loading
    // state until details arrive or an error is shown.
    showLoading();


    List<String> skus = Arrays.asList(getResources().getStringArray(ArrayIds.storeSkus));
    billingClient.queryPurchases(BillingSkuType.INAPP, purchaseList -> onInventoryLoaded(skus, purchaseList), this::onPurchasesFailed);
  }

  private void clearError() {
    ApiErrorUtils.handleGenericError(null, recyclerView, null);
  }

  private void handleBillingError(@NonNull BillingException e) {
    // A billing error with code 1 is dropped without a message; every other code reaches the error
    // view.
    if (e.getCode() == 1) return;
    showBillingError(e);
  }

  private void showErrorWithRetry(String error) {
    ApiErrorUtils.handleErrorWithRetry(null, recyclerView, error, null);
  }

  private void showLoading() {
    recyclerView.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    errorTextView.setVisibility(View.GONE);
  }

  private void showBillingError(@NonNull BillingException e) {
    if (errorMessageProvider != null) {
      showErrorMessage(errorMessageProvider.getErrorMessage(e));
    } else {
      ErrorReporter.logDebug("Error message holder is null");
    }
  }

  private void showErrorMessage(String message) {
    ApiErrorUtils.showMessageHideViewsAndRetry(recyclerView, progressBar, errorTextView, message);
  }


  /**
   * Overridden empty, so subscription-check events show no dialog on this screen.
   */
  @Override
  protected void showSubscriptionDialog(SubscriptionCheckingEvent msg) {
    // do nothing
  }

  public void onEventMainThread(SubscriptionSubmitEvent msg) {
    ErrorReporter.logInfo("Received SubscriptionSubmitEvent " + msg);
    ErrorReporter.logInfo("Received result from inAppService: isSuccessfullySubmitted: " + msg.isSuccess() + " purchase: " + msg.getPurchase());
    // The sticky copy is removed first so a later registration, such as the next onResume, does
    // not process the same result twice.
    EventBus.getDefault().removeStickyEvent(msg);
    onShareDone();
    onSubmitResult(msg.isSuccess(), msg.getPurchase(), msg.getSkuType());
  }

  public void onEventMainThread(SubscriptionDeveloperPayloadEvent msg) {
    ErrorReporter.logInfo("Received SubscriptionSubmitEvent " + msg);
    EventBus.getDefault().removeStickyEvent(msg);
    // A failed payload request clears the stored payload, so later taps start no purchase until a
    // refresh succeeds.
    if (msg.isSuccess()) {
      developerPayload = msg.getDeveloperPayload();
      ErrorReporter.logInfo("Setup successful. Querying inventory. DeveloperPayload is " + developerPayload);
      queryInventory();
    } else {
      developerPayload = null;
      showErrorMessage(getString(StringIds.storePayloadError));
    }
  }

}
