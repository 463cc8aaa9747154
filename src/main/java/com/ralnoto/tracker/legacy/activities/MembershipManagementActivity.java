/*
 * Shows the signed-in user's membership and offers account actions. refresh sends the subscription
 * request through subscribeAndDispatch tagged with UserSubscriptionResult.class, and initEventMap
 * maps that class to subscriptionCallback, which fills in the email, end date, plan and active or
 * expired status. When the activity is started through launchExpired with the flag set, onCreate
 * removes the up arrow and shows an expiry dialog; showSubscriptionDialog reuses that dialog only
 * if it has not been shown yet. EventBus events, registered from onResume until onStop, trigger
 * reloads. Buttons lead to the store, logout, help and code entry, and password confirmation
 * deletes the account.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.OnClick;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.databinding.ButtonPanelBinding;
import com.ralnoto.tracker.legacy.dialogs.PasswordConfirmDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.entercode.SettingsEnterCodeActivity;
import com.ralnoto.tracker.legacy.inapp.InAppService;
import com.ralnoto.tracker.legacy.inapp.SubscriptionCheckingEvent;
import com.ralnoto.tracker.legacy.inapp.SubscriptionRefreshEvent;
import com.ralnoto.tracker.legacy.inapp.SubscriptionSubmitEvent;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.model.beans.UserSubscriptionResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.task.ScheduledTasks;
import com.ralnoto.tracker.legacy.utils.AccountDeletionHelper;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Map;

public class MembershipManagementActivity extends BindingActivity<ButtonPanelBinding> implements Refreshable, PasswordConfirmDialog.ConfirmListener
{
   /**
    * Set to this in onCreate and used as the launch context by the store dialog's click listener.
    */
   private Context context;
   /**
    * Set whenever showExpiredDialog runs, so showSubscriptionDialog does not show the dialog a
    * second time after handleExpiredIntent or an earlier event.
    */
   private              boolean                                       expiredDialogShown      = false;
   /**
    * Copied from the intent extra in onCreate; it also decides whether the expiry dialog appears
    * and is passed to the logout dialog.
    */
   private              boolean                                       expiredDialogRequested  = false;
   private              SubscriptionService                           subscriptionService     = new SubscriptionService();

   /**
    * Status comes from comparing the current time with the parsed invalidFrom date. If that date
    * is tomorrow, now.before is true and the text reads active; from that instant onward it reads
    * expired.
    */
   private void bindSubscription(UserSubscriptionResult result,
                                 UserSubscription subscription) {
      Date now = new Date(System.currentTimeMillis());
      Date vFrom = DateUtil.parseIsoDate(subscription.getValidFrom());
      Date vUntil = DateUtil.parseIsoDate(subscription.getInvalidFrom());
      binding.firstText.setText(result.getProfileResult().getEmail());
      binding.secondText.setText(DateUtil.formatDateStringForDisplay(subscription.getInvalidFrom()));
      binding.fourthText.setText(subscription.getPlanString());
      binding.thirdText.setText(getString(now.before(vUntil) ?
            StringIds.membership_active : StringIds.membership_expired));
   }

   /**
    * Only the first subscription in the list is displayed. An empty list shows a snackbar instead,
    * and the expiry recheck runs only after a successful bind when the activity was opened with
    * the expired flag.
    */
   private ResultCallback<UserSubscriptionResult> subscriptionCallback = new ResultCallback<UserSubscriptionResult>()
   {
      @Override
      public void onResult(UserSubscriptionResult result)
      {
         if (StringUtils.hasItems(result.getUserSubscription())) {
            UserSubscription subscription = result.getUserSubscription().get(0);
            bindSubscription(result, subscription);
            if (getIntent().getBooleanExtra(MembershipManagementActivity.KEY_SHOW_EXPIRED_DIALOG, false)) {
               checkExpiry();
            }
         } else {
            ApiErrorUtils.showSnackbar(binding.getRoot(), getString(StringIds.no_subscription_found), null);
         }
      }

      // Fetches the subscriptions again off the main thread and delivers them on the main thread.
      // If a value comes back and its invalidFrom is still in the future, the app is restarted at
      // StartActivity. Errors are only logged, and the disposable joins the inherited collection
      // so it is tracked with the activity.
      private void checkExpiry() {
         disposables.add(subscriptionService.getSubscriptions().compose(PagedRequests.ioToMain())
               .subscribe(m -> {
                          if (m.value != null) {
                             Date now = new Date(System.currentTimeMillis());
                             Date vUntil = DateUtil.parseIsoDate(m.value.getInvalidFrom());
                             //if now is before valid until date, restart from the start screen
                             if (now.before(vUntil)) {
                                Intent i = new Intent(TrackerApplication.getInstance2(), StartActivity.class);
                                // NEW_TASK is needed because the activity is started from the
                                // application context, not from an Activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TrackerApplication.getInstance2().startActivity(i);
                             }
                          }
                       }, ErrorReporter::logException
               ));
      }

      @Override
      public void onComplete()
      {

      }
   };

   private void setupToolbar()
   {
      Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
      toolbar.setTitle(getString(StringIds.membership_management_title));
      this.setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.ic_back);
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setHomeButtonEnabled(true);
      }
   }

   private void updateButtonVisibility()
   {
      // Hides the store button entirely (GONE, not INVISIBLE) when the store is unavailable, and
      // hides the second panel when the setting asks for it. This is evaluated once, from
      // initViews.
      binding.firstButton.setVisibility(Settings2.isStoreAvailable() ? View.VISIBLE : View.GONE);
      binding.secondPanel.setVisibility(Settings2.isSecondPanelHidden() ? View.GONE : View.VISIBLE);
   }


   /**
    * Dialog click listener for the expiry alert. It ignores which button was pressed and checks
    * store availability again before launching the store.
    */
   private void onStoreDialogClick(DialogInterface dialogInterface,
                                   int which)
   {
      if (Settings2.isStoreAvailable()) {
         StoreActivity.launch(context);
      }
   }

   private void handleExpiredIntent()
   {
      // Runs only when the intent asked for the expiry dialog. The up arrow is removed because
      // launchExpired clears the task, which leaves no screen underneath to go back to.
      if (expiredDialogRequested) {
         ActionBar actionBar = getSupportActionBar();
         if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
         }
         showExpiredDialog();
      }
   }

   /**
    * Users who already have an active in-app subscription get an information-only message.
    * Everyone else gets an alert whose button leads to the store.
    */
   private void showExpiredDialog()
   {
      expiredDialogShown = true;
      if (InAppService.hasActiveSubscription()) {
         DialogHelper.getInstance()
               .showMessageDialog(this,
                     getString(StringIds.membership_dialog_title),
                     getString(StringIds.membership_expired_message_subscribed)
               );
      } else {
         DialogHelper.getInstance()
               .showAlertDialog(this,
                     getString(StringIds.membership_dialog_title),
                     getString(StringIds.membership_expired_message),
                     this::onStoreDialogClick
               );
      }
   }

   /**
    * Private, so only launchExpired sets this extra; onCreate and subscriptionCallback read it.
    */
   private static String KEY_SHOW_EXPIRED_DIALOG = "MembershipManagementActivity:KEY_SHOW_EXPIRED_DIALOG";

   public static void launch(@NonNull Context context)
   {
      Intent i = new Intent(context, MembershipManagementActivity.class);
      context.startActivity(i);
   }

   /**
    * CLEAR_TASK together with NEW_TASK discards the existing task and makes this activity its
    * root. Passing false opens the same cleared screen but without the expiry dialog.
    */
   public static void launchExpired(@NonNull Context context,
                                    boolean expired)
   {

      Intent i = new Intent(context, MembershipManagementActivity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      i.putExtra(KEY_SHOW_EXPIRED_DIALOG, expired);
      context.startActivity(i);
   }

   @Override
   protected void showSubscriptionDialog(SubscriptionCheckingEvent event)
   {
      ErrorReporter.logInfo("We are on MembershipManagementActivity, showing expiration dialog if needed...");
      //We should show only the valid until membership dialog, irrelevant of the info in the subscriptionCheckingEvent
      if (!expiredDialogShown) {
         showExpiredDialog();
      }
   }

   @Override
   protected void initViews()
   {
      // The toolbar is set up first so it exists before any result arrives. refresh only starts
      // the request, and the data is bound later in subscriptionCallback.
      setupToolbar();
      refresh();
      updateButtonVisibility();
   }

   @Override
   public void refresh()
   {
      subscribeAndDispatch(
            subscriptionService.getSubscriptionResult(),
            UserSubscriptionResult.class);
   }

   @Override
   public void onCancel() {

   }
   /**
    * Called by PasswordConfirmDialog once the password is confirmed. The deletion's disposable is
    * added to the inherited collection so it is tracked with the activity.
    */
   @Override
   public void onConfirmed()
   {
      disposables.add(AccountDeletionHelper.deleteAccount(this, getRootView2()));
   }

   /**
    * Wired to the four buttons through MembershipManagementActivity_ViewBinding, which forwards
    * every click here. The logout dialog receives the expired flag.
    */
   @OnClick({
         ViewIds.store_button,
         ViewIds.logout_button,
         ViewIds.help_button,
         ViewIds.enter_code_button})
   public void onButtonPressed(View view)
   {
      switch (view.getId()) {
         case ViewIds.store_button:
            StoreActivity.launch(this);
            break;
         case ViewIds.logout_button:
            DialogHelper.getInstance()
               .showLogoutDialog(this, expiredDialogRequested);
            break;
         case ViewIds.help_button:
            ViewUtils.showTimePickerFragment(getSupportFragmentManager());
            break;
         case ViewIds.enter_code_button:
            SettingsEnterCodeActivity.start(this);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Session checks are turned off for this screen, and the theme is applied before the expired
      // handling shows any dialog.
      setSessionCheckEnabled(false);
      //Set theme
      ThemeManager.getInstance(this);
      ThemeManager.applyTheme(this);
      this.context = this;
      // The extra defaults to false, so a plain launch never shows the expiry dialog.
      if (getIntent() != null) {
         expiredDialogRequested = getIntent().getBooleanExtra(KEY_SHOW_EXPIRED_DIALOG, false);
      }
      handleExpiredIntent();
      // The help button's visibility is set here, separately from the other buttons handled in
      // updateButtonVisibility.
      findViewById(ViewIds.help_button).setVisibility(Settings2.isHelpButtonEnabled() ? View.VISIBLE : View.GONE);
      TrackerApplication.getInstance2().getAnalytics().trackScreenEvent(ScreenEvent.MEMBERSHIP_MANAGEMENT_SCREEN_CREATED,
            TrackingState.ofRootActivityName(getString(StringIds.membership_management_screen_name)));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getMenuInflater().inflate(MenuIds.menu_membership_management, menu);
      return true;
   }

   /**
    * Delivered on the main thread by EventBus while registered, and reloads the subscription.
    */
   public void onEventMainThread(RefreshEvent e)
   {
      refresh();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId()) {
         // Home acts as back, and the item still falls through to super.
         case android.R.id.home:
            onBackPressed();
            break;
         case ViewIds.action_refresh:
            refresh();
            break;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // registerSticky delivers sticky events that were posted while this screen was stopped. The
      // isRegistered guard avoids registering twice when the screen resumes after a pause without
      // having been stopped.
      if (!EventBus.getDefault().isRegistered(this))
         EventBus.getDefault().registerSticky(this);
   }

   @Override
   public void onStop()
   {
      super.onStop();
      // Unregistering in onStop pairs with registration in onResume, so events are not received
      // while the screen is hidden.
      EventBus.getDefault().unregister(this);
   }

   @Override
   protected int getLayoutResId()
   {
      return ResourceIds3.button_panel;
   }

   @Override
   protected void initEventMap(Map<Class<?>, ResultCallback> map)
   {
      // Links UserSubscriptionResult responses to subscriptionCallback. Without this entry,
      // refresh results would not reach the bind logic.
      map.put(UserSubscriptionResult.class, subscriptionCallback);
   }

   public void onEventMainThread(SubscriptionSubmitEvent deletionEvent)
   {
      ErrorReporter.logInfo("Received SubscriptionSubmitEvent " + deletionEvent);
      //Remove the sticky event once it is handled
      EventBus.getDefault()
            .removeStickyEvent(deletionEvent);
      // Only a successful submit shows the toast, schedules the startup tasks and reloads; a
      // failed submit is just logged and cleared.
      if (deletionEvent.isSuccess()) {
         ToastUtil.showToastResource(MembershipManagementActivity.this,
               StringIds.subscription_submitted);
         ScheduledTasks.scheduleStartupTasks(this);
         refresh();
      }
   }

   public void onEventMainThread(SubscriptionRefreshEvent refreshEvent)
   {
      ErrorReporter.logInfo("Received SubscriptionRefreshEvent " + refreshEvent);
      //Remove the sticky event once it is handled
      EventBus.getDefault()
            .removeStickyEvent(refreshEvent);
      if (refreshEvent.isNeedToRefresh()) {
         refresh();
      }
   }

}
