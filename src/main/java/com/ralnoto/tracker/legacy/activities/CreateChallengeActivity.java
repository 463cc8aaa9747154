/*
 * Runs a multi-page form for creating a social challenge and submits it as one request. Page
 * navigation arrives as ChangePageEvent on the main thread. NEXT checks the current page's
 * isValid, then either advances and calls onPageShown or, on the last page, builds a
 * CreateChallengeRequest from the pages and hands the ApiService call to subscribeAndDispatch. The
 * created SocialChallenge comes back through the event map to challengeCreatedListener, which logs
 * analytics, posts a sticky ChallengeCreatedEvent and closes the screen. Leaving through the close
 * icon, or Back on the first page, asks for confirmation first.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.mitefen.R;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.TabsPagerAdapter;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.databinding.ChallengePagerBinding;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeConfig;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeFormCallbacks;
import com.ralnoto.tracker.legacy.leaderboard.ui.challenge.ChartValueFormatter;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeProvider;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.ChallengeCreatedEvent;
import com.ralnoto.tracker.legacy.model.events.ChangePageEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CreateChallengeActivity extends BindingActivity<ChallengePagerBinding>
    implements DialogInterface.OnDismissListener, ChartValueFormatter {
  /**
   * Form pages indexed by pager position; submitChallenge needs at least four entries and casts
   * indices 1 to 3 to ChallengeFormCallbacks.
   */
  private List<ChallengeProvider> pages;
  private TabsPagerAdapter pagerAdapter;
  /**
   * The one config object that getChallengeConfig hands out for the activity's lifetime.
   */
  private ChallengeConfig formState = new ChallengeConfig();

  /**
   * Each page writes its own fields into the request in index order 0 to 3. Time and the team flag
   * are set afterwards, so they replace anything a page wrote there.
   */
  private void submitChallenge() {
    onShareFailed();
    Uri   uri             = ((ChallengeFormCallbacks) pages.get(3)).getImageUri();
    CreateChallengeRequest request = new CreateChallengeRequest();
    pages.get(0).applyTo(request);
    pages.get(1).applyTo(request);
    pages.get(2).applyTo(request);
    pages.get(3).applyTo(request);
    List<String>          teamIds         = ((ChallengeFormCallbacks) pages.get(1)).getSelectedTeams();
    request.setTime(DateUtil.formatUtc(new Date(System.currentTimeMillis())));
    // hasTeams is true as soon as page 1 returns at least one team id; an empty list sends false.
    request.setHasTeams(!teamIds.isEmpty());
    // SocialChallenge.class is the key under which initEventMap registered
    // challengeCreatedListener, so the response is routed there.
    subscribeAndDispatch(ApiService.getInstance().createChallenge(this, request, ((ChallengeFormCallbacks) pages.get(2)).getGroup(), uri, teamIds), SocialChallenge.class);
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.create_challenge_title));
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_close);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  private void onNavigationClicked(View v) {
    showExitDialog();
  }

  /**
   * Positive-button handler for the exit warning: closes the dialog, then ends the activity
   * without submitting anything.
   */
  private void onExitConfirmed(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
    finish();
  }

  private void showExitDialog() {
    DialogHelper.getInstance().showAlertDialog(this, getString(R.string.label_warning),
        getString(R.string.create_challenge_exit_warning),
        this::onExitConfirmed
    );
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, CreateChallengeActivity.class));
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_create_challenges;
  }

  @Override
  protected void initViews() {
    setupToolbar();
    pages = new ArrayList<>();
    pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), pages);
    binding.viewPager.setAdapter(pagerAdapter);
  }

  @Override protected void initEventMap(Map<Class<?>, ResultCallback> eventMap) {
    eventMap.put(SocialChallenge.class, challengeCreatedListener);
  }

  private ResultCallback<SocialChallenge> challengeCreatedListener = new ResultCallback<SocialChallenge>() {
    @Override
    public void onResult(SocialChallenge challenge) {
      onShareDone();
      TrackingState    trackingState    = new TrackingState();
      trackingState.getParams().putString("challengeName", challenge.getName());
      AnalyticsTracker analyticsTracker = TrackerApplication.getInstance().getAnalytics();
      analyticsTracker.trackAction(UserAction.CHALLENGE_CREATED, trackingState);
      ToastUtil.showToast(CreateChallengeActivity.this, getString(R.string.challenge_created));
      // A sticky post stays in EventBus after delivery, so a subscriber that registers later still
      // receives the created challenge.
      de.greenrobot.event.EventBus.getDefault().postSticky(new ChallengeCreatedEvent(challenge));
      finish();
    }

    @Override
    public void onComplete() {

    }
  };

  @Override
  @NonNull
  public ChallengeConfig getChallengeConfig() {
    return formState;
  }

  @Override
  public void onBackPressed() {
    // Back walks the pager one page at a time; it asks whether to abandon the form only on the
    // first page.
    if(binding.viewPager.isFirstPage()) {
      showExitDialog();
    } else {
      binding.viewPager.previousPage();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this::onNavigationClicked);
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.CREATE_CHALLENGE_SCREEN_CREATED,
        TrackingState.of(this.getClass(), getClass()));

  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // The size check avoids indexing an empty list when a dialog closes before any page exists.
    // Otherwise the page at the current pager position is told that image picking has ended.
    if (pages.size() > 0) {
      ((ChallengeFormCallbacks) pages.get(binding.viewPager.getCurrentPageNumber())).setPickingImage(false);
    }
  }

  public void onEventMainThread(ChangePageEvent event) {
    switch (event) {
      case PREV:
        binding.viewPager.previousPage();
        break;
      case NEXT:
        // An invalid current page blocks NEXT entirely, so neither a page change nor submission
        // happens. Example: with four pages and a valid page at index 3, isLastPage is true, so
        // the form is submitted instead of advancing.
        if (pages != null && pages.size() > 0 && !pages.get(binding.viewPager.getCurrentPageNumber()).isValid()) {
          return;
        }
        if (binding.viewPager.isLastPage()) {
          submitChallenge();
        } else {
          binding.viewPager.nextPage();
          // After nextPage the current number already points at the new page, so onPageShown goes
          // to the page just revealed.
          pages.get(binding.viewPager.getCurrentPageNumber()).onPageShown();
        }
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Clears the application-wide requesting-permissions flag, then forwards the result to the
    // fragment that the pager adapter reports as current.
    TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);
    pagerAdapter.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
