/*
 * Runs the onboarding flow: a pager of greeting pages whose Next, Not Now and Enter Code buttons
 * move between positions, with a row of indicator dots tracking the selected page. Before moving
 * on, Next saves the current page's answers into the static GreetingDataSubmitter and Not Now
 * stops the page; on the last position Next submits those answers and opens the connections
 * screen. Leaving the flow goes through refreshBranding, which first turns off the greeting
 * setting. Button labels and visibility are set per position in the page-change listener, and Back
 * mirrors the jumps that Not Now makes.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.entercode.SettingsEnterCodeActivity;
import com.ralnoto.tracker.legacy.features.greeting.connections.GreetingConnectionsActivity;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.ViewPagerWithDisableSwipe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GreetingActivity extends BaseAuthActivity {

    /**
     * Request code that lets onActivityResult recognise the result coming back from the Enter Code
     * screen.
     */
    private static int REQUEST_CODE_ENTER_CODE = 257;

    @BindView(ViewIds.greeting_enter_code_btn) FenveriaButton greetingEnterCodeBtn;

    @BindView(ViewIds.greeting_next_btn) FenveriaButton greetingNextBtn;

    @BindView(ViewIds.greeting_not_now_tv) FenveriaTextView greetingNotNowTv;

    @BindView(ViewIds.greeting_pager_indicator_container_ll) LinearLayout greetingPagerIndicatorContainerLl;

    @BindView(ViewIds.greeting_root_rl) View greetingRootRl;

    @BindView(ViewIds.greeting_vp) ViewPagerWithDisableSwipe greetingVp;

    /**
     * One dot per page, held weakly and in page order, so index i is the dot for position i.
     */
    private final List<WeakReference<ImageView>> pagerIndicators = new ArrayList<>();

    private GreetingPagerAdapter pagerAdapter;

    @BindView(ViewIds.privacy_notice_button) TextView privacyNoticeButton;

    /**
     * Set once an entered code is accepted; from then on Back on position 1 leaves the activity
     * rather than returning to position 0, where the code was entered.
     */
    private boolean codeEntered;

    /**
     * The flags clear the existing task so this activity starts as its only entry, and Back from
     * position 0 has no earlier screen in the task to return to.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, GreetingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Inflates each dot without attaching it, then adds it to the container, so the list and the
     * container hold the dots in the same order; a page count of 7 adds dots 0 to 6 and marks dot
     * 0, matching the pager's starting position.
     */
    private void addPagerIndicators(final int pageCount) {

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            final ImageView itemView = (ImageView) getLayoutInflater().inflate(
                ResourceIds3.greeting_pager_indicator, greetingPagerIndicatorContainerLl, false);
            pagerIndicators.add(new WeakReference<>(itemView));
            greetingPagerIndicatorContainerLl.addView(itemView);
        }

        setIndicatorSelected(0, true);
    }

    /**
     * Handles the Next button. It saves the selection of the current page and then advances to the
     * next page, refreshes the branding, or submits the collected data and opens the connections
     * screen.
     */
    private void onNextClicked(View view) {
        // Saves before reading the position so the answers of the page being left are stored even
        // when this click moves away from it or submits.
        pagerAdapter.saveSelectionAt(pagerAdapter.getCurrentPosition());

        final int position = pagerAdapter.getCurrentPosition();

        switch (position) {
            case 0:
                // With code entry enabled, Next on position 0 leaves the flow instead of showing
                // the questions; otherwise it advances to position 1.
                if (Settings.isEnterCodeEnabled()) {
                    refreshBranding();
                }
                else {
                    greetingVp.setCurrentItem(greetingVp.getCurrentItem() + 1, true);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                greetingVp.setCurrentItem(greetingVp.getCurrentItem() + 1, true);
                break;
            case 6:
                // Sends whatever changed since the last submission; the null view is passed on to
                // the error handler.
                GreetingDataSubmitter.submitPendingData(null);
                startActivity(GreetingConnectionsActivity.createIntent(this));
                break;
        }

    }

    /**
     * Handles the Not Now button. It stops the current page and then jumps to the last page,
     * advances to the next page, or shows progress and refreshes the branding.
     */
    private void onNotNowClicked(View view) {

        pagerAdapter.stopPageAt(pagerAdapter.getCurrentPosition());

        final int position = pagerAdapter.getCurrentPosition();

        switch (position) {
            // Position 2 jumps straight to position 6 without animation, skipping the question
            // pages 3 to 5; onBackPressed sends position 6 back here.
            case 2:
                greetingVp.setCurrentItem(6, false);
                break;
            case 3:
            case 4:
            case 5:
                greetingVp.setCurrentItem(greetingVp.getCurrentItem() + 1, true);
                break;
            // Positions 0, 1 and 6 leave the flow; the progress indicator shown here is dismissed
            // in onDestroy.
            default:
                DialogHelper.getInstance().showProgress(this);
                refreshBranding();
                break;
        }

    }

    /**
     * Launches the Enter Code activity.
     */
    private void onEnterCodeClicked(View view) {
        startActivityForResult(SettingsEnterCodeActivity.createIntent(this),
            REQUEST_CODE_ENTER_CODE);
    }

    /**
     * The index must be below the number of dots added, otherwise the list lookup throws; a
     * cleared reference or a dot that has been collected is skipped silently.
     */
    private void setIndicatorSelected(final int index, final boolean isSelected) {
        final WeakReference<ImageView> indicator = pagerIndicators.get(index);
        if (indicator == null) {
            return;
        }
        final ImageView imageView = indicator.get();
        if (imageView == null) {
            return;
        }
        imageView.setSelected(isSelected);
    }

    @Override
    protected View getRootView() {
        return greetingRootRl;
    }

    @Override
    protected void refreshBranding() {
        // The setting is turned off before delegating, so every exit through this method, from
        // Next, Not Now or an accepted code, records that the greeting has been handled.
        TrackerApplication.getInstance().getSettings().setShowGreetingView(false);
        super.refreshBranding();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted code from the Enter Code screen counts; a cancelled result leaves the
        // pager where it was.
        if (requestCode == REQUEST_CODE_ENTER_CODE && resultCode == Activity.RESULT_OK) {

            TrackerApplication.getInstance().getSettings().setShowGreetingView(false);
            codeEntered = true;

            if (Settings.isEnterCodeEnabled()) {
                refreshBranding();
            }
            else {
                // Without code entry the flow continues at position 1 with no animation, and
                // codeEntered keeps Back from returning to position 0.
                greetingVp.setCurrentItem(1, false);
            }
        }
    }

    @Override
    protected void updateLoginState(boolean loggedIn) {
        // not interested
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages in reverse, except for the two cases below, and leaves the
        // activity only from position 0 or, after a code was entered, from position 1.
        final int currentPosition = pagerAdapter.getCurrentPosition();

        if (currentPosition > 0) {
            switch (currentPosition) {
                case 1:
                    // Once a code was entered, leave instead of going back to the first page
                    if (!codeEntered) {
                        greetingVp.setCurrentItem(greetingVp.getCurrentItem() - 1, true);
                    }
                    else {
                        super.onBackPressed();
                    }
                    break;
                case 6:
                    // Go back to page 2, whose Not Now button jumps here
                    greetingVp.setCurrentItem(2, false);
                    break;
                default:
                    greetingVp.setCurrentItem(greetingVp.getCurrentItem() - 1, true);
                    break;
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the tutorial prefs to true
        TutorialPrefs.setAllTutorials(true);
        // Clears answers and pending requests left in the static submitter, so this run starts
        // from empty values.
        GreetingDataSubmitter.reset();

        ThemeManager.applyNavigationBarColor(this);
        setContentView(ResourceIds3.activity_greeting);

        // Binding must follow setContentView, since the bound views are looked up in the content
        // just set.
        ButterKnife.bind(this);

        pagerAdapter = new GreetingPagerAdapter(this);
        greetingVp.setAdapter(pagerAdapter);
        // Keeping as many offscreen pages as the adapter has keeps every page instantiated while
        // the user moves between them, so inputs on earlier pages remain for saveSelection and
        // submission.
        greetingVp.setOffscreenPageLimit(pagerAdapter.getCount());
        greetingVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Hidden on every page change and set up again only on position 0.
                privacyNoticeButton.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        greetingNotNowTv.setVisibility(View.INVISIBLE);
                        greetingNextBtn.setText(StringIds.greeting_first_page_next);
                        greetingEnterCodeBtn.setVisibility(Settings.isEnterCodeEnabled() ? View.VISIBLE
                            : View.GONE);
                        ViewUtils.setupHelpLink(GreetingActivity.this, privacyNoticeButton);
                        break;
                    case 1:
                        greetingNotNowTv.setVisibility(View.INVISIBLE);
                        greetingNextBtn.setText(StringIds.greeting_second_page_next);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;
                    case 2:
                        greetingNotNowTv.setVisibility(View.VISIBLE);
                        greetingNotNowTv.setText(StringIds.greeting_not_now_skip);
                        greetingNextBtn.setText(StringIds.greeting_third_page_next);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;
                    case 3:
                    case 4:
                        greetingNotNowTv.setVisibility(View.VISIBLE);
                        greetingNotNowTv.setText(StringIds.greeting_not_now);
                        greetingNextBtn.setText(StringIds.greeting_question_next);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;
                    case 5:
                        greetingNotNowTv.setVisibility(View.VISIBLE);
                        greetingNotNowTv.setText(StringIds.greeting_not_now);
                        greetingNextBtn.setText(StringIds.greeting_last_question_next);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;
                    case 6:
                        greetingNotNowTv.setVisibility(View.VISIBLE);
                        greetingNotNowTv.setText(StringIds.greeting_not_now_skip);
                        greetingNextBtn.setText(StringIds.greeting_connections_next);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;
                }

                // This runs before selectPage, so getCurrentPosition still returns the page being
                // left and its dot is cleared before the new one is marked.
                setIndicatorSelected(pagerAdapter.getCurrentPosition(), false);
                setIndicatorSelected(position, true);
                pagerAdapter.selectPage(position);
            }

        });

        ViewUtils.applyThemeBackground(greetingRootRl);

        greetingNextBtn.setActivated(true);
        greetingNextBtn.setOnClickListener(view -> onNextClicked(view));

        greetingNotNowTv.setOnClickListener(view -> onNotNowClicked(view));

        // Same visibility rule as position 0 in the listener, applied here because the listener is
        // not called for the initial page.
        greetingEnterCodeBtn.setVisibility(Settings.isEnterCodeEnabled() ? View.VISIBLE : View.GONE);
        greetingEnterCodeBtn.setActivated(true);
        greetingEnterCodeBtn.setOnClickListener(view -> onEnterCodeClicked(view));

        ViewUtils.setupHelpLink(this, privacyNoticeButton);
        // The dot count comes from getPageTotal and is added before any page change can call
        // setIndicatorSelected with an index.
        addPagerIndicators(pagerAdapter.getPageTotal());
        TrackerApplication
            .getInstance()
            .getAnalytics()
            .trackScreenEvent(ScreenEvent.GREETINGS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected void onDestroy() {
        pagerAdapter.refreshAllPages();
        DialogHelper.getInstance().dismissProgress();
        // Only a finishing activity resets the submitter here, which also disposes any submission
        // still in flight.
        if (isFinishing()) {
            GreetingDataSubmitter.reset();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    protected String getEmail() {
        // No credentials are supplied to the base activity from this screen; getPassword does the
        // same.
        return null;
    }

    @Nullable
    @Override
    protected String getPassword() {
        return null;
    }
}
