/*
 * Runs the welcome screen shown before sign-in: a looping pager of intro pages over a cross-fading
 * background, indicator dots, and buttons that lead to registration, code entry or the sign-in
 * flow. onCreate sets theme, window flags and visibility according to AppFeatures. It wires a
 * LoopingPageChangeListener whose inner listener keeps the background, the dots and the adapter's
 * current position in step, and it acts on a registration code or web-logout flag carried by the
 * intent. Auto-scroll runs on a Timer that onResume and every idle scroll state start, and that
 * onPause and every drag stop. Each tick posts a one-page fake-drag slide to the UI thread through
 * a shared animator.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.AppFeatures;
import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.common.text.DefaultLinkSpan;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.features.entercode.WelcomeEnterCodeActivity;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.DimensionUtils;
import com.ralnoto.tracker.legacy.view.pager.LoopingPageChangeListener;
import com.ralnoto.tracker.legacy.vendor.WelcomeStepFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseAuthActivity {

    /**
     * Also serves as the root view that BaseAuthActivity uses for messages.
     */
    private ViewPager viewPager;
    private WelcomePagerAdapter pagerAdapter;

    /**
     * The two image views are stacked. The next one fades in over the current one, then the
     * current one takes the new image and the next one returns to transparent.
     */
    private ImageView backgroundView;
    private ImageView nextBackgroundView;

    private View indicatorOne;
    private View indicatorTwo;
    private View indicatorThree;
    private View indicatorFour;

    /**
     * One entry per real page, indexed by real page position, as used by setDotSelected.
     */
    private final List<WeakReference<ImageView>> dotViews = new ArrayList<>();
    /**
     * Replaced by each startAutoScroll call after the old timer is cancelled.
     */
    private Timer refreshTimer;
    /**
     * Reused for every slide; slideViewPager resets its listeners before each run.
     */
    private final ValueAnimator slideAnimator = new ValueAnimator();

    private LoopingPageChangeListener pageChangeListener;

    @Override
    protected void updateLoginState(boolean loggedIn) {
        refreshBranding();
    }

    @Override
    protected View getRootView() {
        return viewPager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is prepared before setContentView so the inflated layout picks it up.
        ThemeManager.clearLogoSettings();
        ThemeManager.getInstance(this);
        ThemeManager.applyActivityTheme(this);
        ThemeManager.applyNavigationBarColor(this);

        setContentView(LayoutIds.activityWelcome);

        // Handled before the views are looked up, since it only shows progress and starts
        // registration.
        handleRegistrationCode(getIntent());

        viewPager = (ViewPager) findViewById(ViewIds.welcomePager);
        pagerAdapter = new WelcomePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the adapter count, so every page stays alive while scrolling.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)viewPager.getLayoutParams();
        // With a fullscreen layout the content draws behind the status bar, so the top margin
        // grows from 10dp to 30dp to clear it.
        if (AppFeatures.isLayoutFullscreen()) {
            // Lay the content out behind the status bar
            int ui = getWindow().getDecorView().getSystemUiVisibility();
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(ui);

            layoutParams.setMargins(0, DimensionUtils.dpToPx(this, 30), 0, DimensionUtils.dpToPx(this, 10));
        } else {
            layoutParams.setMargins(0, DimensionUtils.dpToPx(this, 10), 0, DimensionUtils.dpToPx(this, 10));
        }

        if (AppFeatures.isDarkStatusBar()) {
            // Clear the light status bar flag
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        // The margins set in either branch take effect only once the params are applied here.
        viewPager.setLayoutParams(layoutParams);

        backgroundView = (ImageView) findViewById(ViewIds.welcomeBackground);
        nextBackgroundView = (ImageView) findViewById(ViewIds.welcomeNextBackground);

        if (AppFeatures.isBackgroundCropped()) {
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            nextBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            nextBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        indicatorOne = findViewById(ViewIds.welcomeIndicatorOne);
        indicatorTwo = findViewById(ViewIds.welcomeIndicatorTwo);
        indicatorThree = findViewById(ViewIds.welcomeIndicatorThree);
        indicatorFour = findViewById(ViewIds.welcomeIndicatorFour);

        // The four fixed indicator views are hidden, while the inflated dots below remain.
        if (!AppFeatures.showWelcomeIndicators()) {
            indicatorOne.setVisibility(View.GONE);
            indicatorTwo.setVisibility(View.GONE);
            indicatorThree.setVisibility(View.GONE);
            indicatorFour.setVisibility(View.GONE);
        }

        // Indexed by real page position; the first drawable is the starting background.
        Drawable[] logos = ViewUtils.getDrawableArray(WelcomeActivity.this, ArrayIds.welcomeBackgrounds);

        backgroundView.setImageDrawable(logos[0]);

        // The looping listener wraps the pager, and the inner listener set on it receives the page
        // callbacks. It takes effect only after being added to the pager below.
        pageChangeListener = new LoopingPageChangeListener(viewPager);
        pageChangeListener.setListener(new ViewPager.SimpleOnPageChangeListener() {

            // Cross-fades the background when the selected page uses another drawable
            private void updateBackground(final int current, final int next) {
                final Drawable nextDrawable = logos[next];
                final Drawable currentDrawable = logos[current];

                // A fade runs only when the two pages use different drawables. Each call replaces
                // the animation listener, so only the latest fade's end handler swaps the image.
                if (!currentDrawable.equals(nextDrawable)) {
                    nextBackgroundView.setImageDrawable(logos[next]);
                    nextBackgroundView.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backgroundView.setImageDrawable(logos[next]);
                            nextBackgroundView.setAlpha(0f);
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag, real or fake, stops the timer, and the return to idle restarts it. The
                // three-second delay is therefore counted from the end of each scroll.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                } else {
                    stopAutoScroll();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The raw pager position is mapped to the real page before the adapter applies its
                // scroll effects.
                pagerAdapter.applyPageScroll(pagerAdapter.toRealPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The real position is compared with the adapter's stored position. A selection
                // that lands on the same real page, such as a loop wrap, changes nothing.
                final int next = pagerAdapter.toRealPosition(position);
                final int current = pagerAdapter.getCurrentPosition();

                if (current == next) {
                    return;
                }

                updateBackground(current, next);

                setDotSelected(current, false);
                setDotSelected(next, true);

                // Stored last, so the next selection compares against this page.
                pagerAdapter.setCurrentPosition(next);
            }
        });

        viewPager.addOnPageChangeListener(pageChangeListener);
        // Uses the real page count, not getCount, so there is one dot per intro page.
        addIndicatorDots(pagerAdapter.getPageCount());

        findViewById(ViewIds.welcomeContinueButton).setActivated(true);

        if (!AppFeatures.isEnterCodeEnabled()) {
            findViewById(ViewIds.welcomeEnterCodeButton).setVisibility(View.GONE);
        }
        findViewById(ViewIds.welcomeEnterCodeButton).setOnClickListener((v) -> onEnterCodeClicked(v));

        final TextView footerNoteView = (TextView) findViewById(ViewIds.welcomeFooterNote);
        // Because && binds before ||, the note shows when it is neither hidden nor collapsed, or
        // whenever it is forced. For example, hidden with forced still shows it.
        if (!AppFeatures.isWelcomeFooterHidden() && !AppFeatures.isWelcomeFooterCollapsed() || AppFeatures.isWelcomeFooterForced()) {
            MarkdownMessage.setMarkdownTextWithSpan(footerNoteView, getString(StringIds.welcomeFooterText), new DefaultLinkSpan());
        } else {
            // Otherwise the note is made invisible and its height and margins are set to zero, so
            // it takes no space. A failure, such as other layout params, is only logged.
            footerNoteView.setVisibility(View.INVISIBLE);
            try {
                RelativeLayout.LayoutParams footerNoteParams = (RelativeLayout.LayoutParams) footerNoteView.getLayoutParams();
                footerNoteParams.height = 0;
                footerNoteParams.bottomMargin = 0;
                footerNoteParams.topMargin = 0;
            } catch (Throwable t) {
                ErrorReporter.logException(t);
            }
        }

        findViewById(ViewIds.welcomeContinueButton).setOnClickListener((v) -> onContinueClicked(v));

        if (AppFeatures.isSkipHidden()) {
            findViewById(ViewIds.welcomeSkipButton).setVisibility(View.GONE);
        }
        findViewById(ViewIds.welcomeSkipButton).setOnClickListener((v) -> onSkipClicked(v));

        if (isDeactivated()) {
            DialogHelper.getInstance().showFeedbackDialog(this);
        }

        // A web-logout request passed in the intent is handed to the welcome step with the
        // activity's disposables.
        if (getIntent() != null && getIntent().getBooleanExtra("WelcomeActivity:HANDLE_WEB_LOGOUT", false)) {
            WelcomeStepFactory.create().handleWebLogout(WelcomeActivity.this, disposables, getRootView());
        }
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.WELCOME_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending loop wrap and the timer are cancelled so neither touches the pager after
        // destruction.
        pageChangeListener.cancelPendingWrap();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void onContinueClicked(View view) {
        // Registration is started with the pager as the view argument, whichever button was
        // clicked.
        onRegisterClicked(viewPager);
    }

    private void onEnterCodeClicked(View view) {
        WelcomeEnterCodeActivity.start(this);
    }

    private void onSkipClicked(View view) {
        openAuthFlow();
    }

    /**
     * One dot is inflated per real page and added to the container, and the first dot starts
     * selected.
     */
    private void addIndicatorDots(int itemCount) {
        final ViewGroup container = (ViewGroup) findViewById(ViewIds.welcomeDotsContainer);

        for (int i = 0; i < itemCount; i++) {
            final ImageView dotView = (ImageView) getLayoutInflater().inflate(LayoutIds.itemWelcomeDot, container, false);
            dotViews.add(new WeakReference<>(dotView));
            container.addView(dotView);
        }

        setDotSelected(0, true);
    }

    /**
     * Returns quietly when the entry is null or its view has been collected.
     */
    private void setDotSelected(int position, boolean selected) {
        final WeakReference<ImageView> wrappedDotView = dotViews.get(position);
        if (wrappedDotView == null) {
            return;
        }

        ImageView dotView = wrappedDotView.get();

        if (dotView == null) {
            return;
        }

        dotView.setSelected(selected);
    }

    /**
     * Does nothing when auto-scroll is disabled. Otherwise the old timer is cancelled and a new
     * one ticks every 3000ms after a 3000ms delay. Timer tasks run on a background thread, so each
     * tick posts the slide to the UI thread.
     */
    private void startAutoScroll() {
        if (!AppFeatures.isAutoScrollDisabled()) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            refreshTimer = new Timer();

            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> slideToNextPage());
                }

                private void slideToNextPage() {
                    // Drags by one pager width over 500ms, which moves exactly one page.
                    slideViewPager(viewPager, viewPager.getWidth(), 500);
                }
            }, 3000, 3000);
        }
    }

    private void stopAutoScroll() {
        // Mirrors the feature check in startAutoScroll, which creates the timer.
        if (!AppFeatures.isAutoScrollDisabled()) {
            refreshTimer.cancel();
        }
    }

    // Scrolls the pager by the given distance with a fake drag
    private void slideViewPager(final ViewPager viewPager, int value, int duration) {
        // A tick that arrives mid-slide is skipped. Listeners from the previous slide are removed
        // so they do not run twice.
        if (!slideAnimator.isRunning()) {
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.removeAllListeners();

            // A negative drag moves the content left, toward the next page.
            slideAnimator.setIntValues(0, -value);

            slideAnimator.setDuration(duration);

            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Each slide gets a new listener, so the offset starts from 0. Deltas are fed to
                // fakeDragBy, e.g. width 1080 with frames 0, -300, -700 drags by -300 and then
                // -400.
                private int lastOffset = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        int offset = (int) animation.getAnimatedValue();

                        // The fake drag begins on the first frame and stays open until the
                        // animation ends.
                        if (!viewPager.isFakeDragging()) {
                            viewPager.beginFakeDrag();
                        }

                        int offsetChange = offset - lastOffset;
                        lastOffset = offset;

                        viewPager.fakeDragBy(offsetChange);
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                }
            });
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Ending the drag lets the pager settle on the nearest page.
                        if (viewPager.isFakeDragging()) {
                            viewPager.endFakeDrag();
                        }
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                }
            });
            slideAnimator.start();
        }
    }

    @Nullable
    @Override
    protected String getEmail() {
        // No credentials are prefilled on this screen.
        return null;
    }

    @Nullable
    @Override
    protected String getPassword() {
        return null;
    }

    /**
     * Runs only when the feature is on and no one is logged in. The extra is removed before
     * registering, so the same intent object does not trigger a second registration.
     */
    private void handleRegistrationCode(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        if (AppFeatures.isRegistrationCodeEnabled() && !AuthHelper.isLoggedIn()) {
            String regCode = intent.getStringExtra("WelcomeActivity:REGISTRATION_CODE_KEY");
            if (!TextUtils.isEmpty(regCode)) {
                intent.removeExtra("WelcomeActivity:REGISTRATION_CODE_KEY");

                DialogHelper.getInstance().showProgress(this);
                registerNewAccount(regCode, AuthHelper.getRedirectUri(this));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A code delivered to the running activity is handled the same way as one at launch.
        handleRegistrationCode(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the timer, so no slides are posted while the activity is hidden.
        stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
    }

    private boolean isDeactivated() {
        // A deactivated-account launch is flagged by this extra; onCreate then shows the feedback
        // dialog.
        return getIntent() != null && getIntent().getBooleanExtra("IS_DEACTIVATED", false);
    }
}
