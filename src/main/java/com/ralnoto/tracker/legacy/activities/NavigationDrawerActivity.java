/*
 * Base activity that builds a side navigation drawer from resource arrays, hosts one content
 * fragment, and moves between top-level screens when the drawer closes after a pick. A click
 * records the chosen position and sets the navigating flag. The drawer toggle's close callback
 * then maps that position through drawerTypes to a target activity, and openScreen starts it only
 * while the flag is set. Opening the drawer clears the flag, refreshes the profile header and
 * reapplies the selection. Sticky EventBus events update the coach and social counters and the
 * toolbar badge, and trigger the subscription and legal checks. Subclasses supply the drawer
 * position, the title and the initial fragment.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.ArrayRes2;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.feedback.FeedbackDialogBase;
import com.ralnoto.tracker.legacy.drawer.DrawerAdapter;
import com.ralnoto.tracker.legacy.drawer.DrawerItem;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.legals.LegalCheckResult;
import com.ralnoto.tracker.legacy.features.legals.LegalCheckUtils;
import com.ralnoto.tracker.legacy.inapp.SubscriptionCheckingEvent;
import com.ralnoto.tracker.legacy.inapp.subscription.SubscriptionHelper;
import com.ralnoto.tracker.legacy.rewards.navigation.CockpitNavigator;
import com.ralnoto.tracker.legacy.core.settings.SettingsRouter;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.model.drawercountersmodel.CoachCounterDTO;
import com.ralnoto.tracker.legacy.model.drawercountersmodel.DrawerCounters;
import com.ralnoto.tracker.legacy.model.drawercountersmodel.SocialCounterDTO;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.LinkOpener;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.RewardsActivityProvider;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaToolbar;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Implements the foreground listener so it can react when the app returns to the foreground, and
 * the feedback listener so feedback requests are routed to settings.
 */
public abstract class NavigationDrawerActivity extends EventBusActivity implements Foreground.Listener, FeedbackDialogBase.FeedbackRequestListener {

    protected DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;
    private List<DrawerItem> drawerItems;
    private DrawerAdapter drawerAdapter;
    protected FenveriaToolbar toolbar;

    private View headerView;
    private ImageView avatar;
    private TextView subtitleView;
    private TextView titleView;
    private FenveriaImageView headerIcon;
    private ImageView headerLogo;
    private Disposable loadDisposable;

    private SocialCounterDTO socialCounter;
    private CoachCounterDTO coachCounter;

    /**
     * Maps each drawer row index to a screen type. It is chosen in setupContent from one of two
     * resource arrays. selectDrawerPosition searches it by value, while the close callback and the
     * click handler index it directly.
     */
    private int[] drawerTypes;
    protected TrackerApplication app;
    /**
     * Set from outside through ActivityIntentSetter. Its component names the activity that drawer
     * type 0 opens.
     */
    Intent intent;
    /**
     * Holds the last value passed to selectDrawerPosition. The drawer callbacks read it to decide
     * what to open and what to reselect.
     */
    private int selectedPosition = 0;

    /**
     * Set by a drawer pick or a feedback request, and cleared when the drawer opens. openScreen
     * does nothing while it is false, so closing the drawer without a pick keeps the current
     * screen.
     */
    private boolean navigating = false;

    /**
     * Sent in the extras of screens opened from the drawer, after its refer is set to this class.
     */
    protected TrackingState trackingState = new TrackingState();

    protected void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Returns whether it closed the drawer, so callers such as onBackPressed can consume the
     * event. A null layout counts as closed.
     */
    protected boolean closeDrawerIfOpen() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        }

        return false;
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Resolves the theme's drawer style attribute and copies its header background, title,
     * subtitle and icon settings onto the header views. It must run after setupDrawer has looked
     * those views up. A missing attribute is only logged. The icon falls back to the default
     * header icon, and its tint is applied only when the style gives one.
     */
    private void applyDrawerStyle() {
        int resId = ThemeManager.getAttrResId(this, ResourceIds.drawerStyle);

        if (resId <= 0) {
            ErrorReporter.logDebug("Cannot find drawer style");
            return;
        }

        Context context = new ContextWrapper(this);
        Resources.Theme theme = context.getTheme();
        TypedArray styles = theme.obtainStyledAttributes(resId, StyleableIds.DrawerStyle);

        if (styles == null) {
            return;
        }

        int bgcolorRes = styles.getResourceId(StyleableIds.headerColorAttr, -1);
        int backgroundColor = ContextCompat.getColor(this, bgcolorRes);

        int iconTintRes = styles.getResourceId(StyleableIds.iconTintAttr, -1);

        int subtitleCR = styles.getResourceId(StyleableIds.subtitleColorAttr, -1);
        int subtitleColor = ContextCompat.getColor(this, subtitleCR);

        int titleCR = styles.getResourceId(StyleableIds.titleColorAttr, -1);
        int titleColor = ContextCompat.getColor(this, titleCR);

        int headerIconRes = styles.getResourceId(StyleableIds.headerIconAttr, ResourceIds2.defaultHeaderIcon);

        // Every value is read before the TypedArray is recycled, so the view updates below no
        // longer need it.
        styles.recycle();

        headerView.setBackgroundColor(backgroundColor);
        subtitleView.setTextColor(subtitleColor);
        titleView.setTextColor(titleColor);
        headerIcon.setImageResource(headerIconRes);

        if (iconTintRes > 0) {
            int iconTint = ContextCompat.getColor(this, iconTintRes);

            headerIcon.setDefaultImageTint(iconTint);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setupContent inflates the layout, because views that are
        // already inflated keep their old styling.
        ThemeManager.getInstance(this);

        ThemeManager.applyTheme(this);

        app = (TrackerApplication) getApplicationContext();
        Session session = (Session) getApplicationContext();
        // Lets the session's storage inject dependencies into this activity before setup uses
        // them.
        session.storage().inject(this);

        // Adds or clears the keep-screen-on window flag on each creation, so the window follows
        // the current setting.
        if (TrackerApplication.getInstance().getSettings().getKeepDisplayOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The layout and toolbar must exist before the title is set, because setTitleText falls
        // back to the toolbar when there is no action bar.
        setupContent(getDrawerPosition());

        setTitleText(getString(getTitleId()));

        // Uses the same flag that onDestroy checks before removing the listener, so adding and
        // removing stay paired.
        if (Settings2.foregroundListenerEnabled) {
            Foreground.getInstance().addListener(this);
        }
        // Runs last so the content frame exists when the initial fragment is placed.
        attachFragments();
    }

    /**
     * Supplies the id that setupContent uses to find the DrawerLayout. A subclass with a different
     * layout can override it together with getLayoutId.
     */
    protected int getToolbarId() {
        return ViewIds.coordinatorLayout;
    }

    protected int getLayoutId() {
        return ResourceIds3.activityNavigationDrawer;
    }

    /**
     * Returns the drawer type of this screen. It is reselected on every resume and compared when
     * the track entry is chosen.
     */
    protected abstract int getDrawerPosition();

    protected abstract int getTitleId();

    public Toolbar getToolbar() {
        return toolbar;
    }

    public List<TutorialLauncher.Step> getExtraItems() {
        return Collections.emptyList();
    }

    /**
     * Swaps the up arrow for the menu icon. onOptionsItemSelected opens the drawer when the home
     * button is pressed.
     */
    protected void enableHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(ResourceIds2.toolbarMenuIcon);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setupToolbar() {
        toolbar = (FenveriaToolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        enableHomeAsUp();
    }

    public boolean isNavigating() {
        return navigating;
    }

    /**
     * Selects the settings type (6) and sets the navigating flag. It then starts the settings
     * activity with a fresh tracking state and an extra asking it to open the support mail.
     * Nothing starts when this activity already is the settings class. FLAG_ACTIVITY_CLEAR_TOP
     * clears the activities above an existing settings instance instead of stacking a new one.
     */
    @Override
    public void onFeedbackRequested() {
        selectDrawerPosition(6);
        setNavigating(true);
        String currentClassName = getClass().getName();
        Class<SettingsActivity> settingsActivityClass = SettingsRouter.getInstance().getActivityClass();
        if (!settingsActivityClass.getName().equals(currentClassName)) {
            Intent myIntent = new Intent(this, settingsActivityClass);
            TrackingState trackingState = new TrackingState();
            myIntent.putExtra("tracking state", Parcels.wrap(trackingState));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("open support mail", true);
            startActivity(myIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Shows the social count on row 3 when it is positive and otherwise resets the row. A null DTO
     * or adapter raises a NullPointerException, which is only logged.
     */
    private void updateSocialCounter(SocialCounterDTO socialCounter) {
        try {
            int socialCounterValue = socialCounter.getSocialCounterValue();
            if (socialCounterValue > 0) {
                drawerAdapter.setValueAt(3, socialCounterValue);
            } else {
                drawerAdapter.resetItem(3);
            }
        } catch (NullPointerException nullPtr) {
            ErrorReporter.logException(nullPtr);
        }
    }

    /**
     * Works like the social update but for the coach count on row 1. A count of 0 resets the row.
     */
    private void updateCoachCounter(CoachCounterDTO coachCounter) {
        try {
            int coachCounterValue = coachCounter.getCoachCounterValue();
            if (coachCounterValue > 0) {
                drawerAdapter.setValueAt(1, coachCounterValue);
            } else {
                drawerAdapter.resetItem(1);
            }
        } catch (NullPointerException nullPtr) {
            ErrorReporter.logException(nullPtr);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The check prevents a second registration, which EventBus rejects with an exception.
        // Registering here lets pending sticky counter, subscription and legal events arrive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Reselects this screen's row, because a drawer pick made before leaving may have selected
        // another one.
        selectDrawerPosition(getDrawerPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels any load that is still running and drops the counters. On the next drawer open,
        // rows 1 and 3 show progress until new counter events arrive.
        StringUtils.tryAccept(loadDisposable, Disposable::dispose);
        socialCounter = null;
        coachCounter = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (Settings2.foregroundListenerEnabled) {
            Foreground.getInstance().removeListener(this);
        }

        // Tells the shared link opener to dispose its resources when this activity is destroyed.
        LinkOpener.getInstance().dispose();
    }

    /**
     * Inflates the layout into the content frame and attaches it. The returned view is the frame
     * itself, because inflate returns the root when attaching.
     */
    public View inflateIntoContainer(int resourceId) {
        ViewGroup contentFrame = (ViewGroup) findViewById(ViewIds.contentFrame);
        return getLayoutInflater().inflate(resourceId, contentFrame, true);
    }

    /**
     * Clears every row, stores the value, then selects the first row whose drawerTypes entry
     * equals it. For example, if drawerTypes were {0, 1, 2, 3, 4, 6}, position 6 would select row
     * 5. A value with no match leaves every row cleared.
     */
    protected void selectDrawerPosition(int position) {
        selectedPosition = position;
        drawerAdapter.clearSelection();

        for (int i = 0; i < drawerTypes.length; i++) {
            if (drawerTypes[i] == position) {
                drawerAdapter.setItemSelected(i, true);
                break;
            }
        }
    }

    /**
     * Sets the title on the action bar, and on the toolbar directly only when no support action
     * bar is set.
     */
    protected void setTitleText(String titleText) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleText);
        } else {
            toolbar.setTitle(titleText);
        }
    }

    /**
     * Inflates the layout, builds the drawer list from one of three resource sets, then wires the
     * drawer, the toolbar and the initial selection. itemIndex is passed to selectDrawerPosition,
     * so it is a drawer type value.
     */
    protected void setupContent(int itemIndex) {

        setContentView(getLayoutId());

        drawerItems = new ArrayList<>();

        Context context = getApplicationContext();
        String packName = context.getPackageName();
        // Builds whose package name ends in .test show a banner with the test build label, if the
        // layout has the banner view.
        if (packName.endsWith(".test")) {
            TextView textView = (TextView) findViewById(ViewIds.testBanner);
            if (textView != null) {
                textView.append(TrackerApplication.getInstance().getString(StringIds.testBuildLabel));
                textView.setVisibility(View.VISIBLE);
            }
        }

        String[] titles;
        int[] icons;
        TrackerApplication app = TrackerApplication.getInstance();
        // The wellbeing set wins when both wellbeing and earning models apply. Both of those sets
        // use the extended type array, and the default set uses the basic one. Titles and icons
        // are read in step, so each icon array needs at least as many entries as its title array.
        if (Settings2.isWellbeingEnabled() && app.getSettings().isWellbeingLinkExists()) {
            titles = getResources().getStringArray(ArrayRes2.titlesWithSettings);
            icons = ViewUtils.getResourceIdArray(this, ArrayRes2.iconsWithSettings);
            drawerTypes = getResources().getIntArray(ArrayRes2.typesExtended);

        } else if (app.getSettings().isEarningModelsExist()) {
            titles = getResources().getStringArray(ArrayRes2.titlesSubscribed);
            icons = ViewUtils.getResourceIdArray(this, ArrayRes2.iconsSubscribed);
            drawerTypes = getResources().getIntArray(ArrayRes2.typesExtended);
        } else {
            titles = getResources().getStringArray(ArrayRes2.titlesDefault);
            icons = ViewUtils.getResourceIdArray(this, ArrayRes2.iconsDefault);
            drawerTypes = getResources().getIntArray(ArrayRes2.typesBasic);
        }

        for (int i = 0; i < titles.length; i++) {
            drawerItems.add(new DrawerItem(titles[i], icons[i]));
        }

        drawerList = (ListView) findViewById(ViewIds.drawerListView);
        drawerAdapter = new DrawerAdapter(this, drawerList, ResourceIds3.drawerListItem, drawerItems);
        drawerAdapter.setNotifyOnChange(true);
        drawerList.setAdapter(drawerAdapter);

        // getToolbarId() supplies this id, and by default it returns the coordinator layout id.
        drawerLayout = (DrawerLayout) findViewById(getToolbarId());

        headerLogo = (ImageView) findViewById(ViewIds.headerLogoView);
        // setupDrawer needs the list, the adapter and the layout above. The initial selection
        // comes last because it needs both drawerTypes and the adapter.
        setupDrawer();
        setupToolbar();
        selectDrawerPosition(itemIndex);


        // The logo view is optional in the layout, so loading is skipped when it is absent.
        if (headerLogo != null) {
            ThemeManager.getInstance(this);
            ThemeManager.loadLogo(headerLogo);
        }
    }

    /**
     * Tags the fragment with its class name so it can be found later by tag. With allowStateLoss
     * the commit goes ahead even after state has been saved; otherwise
     * FragmentTransactions.commitSafely handles the commit.
     */
    protected void replaceFragment(@NonNull Fragment fragment, boolean allowStateLoss) {
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction()
                .replace(ViewIds.contentFrame, fragment, fragment.getClass().getName());

        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransactions.commitSafely(transaction);
        }
    }

    private void replaceFragmentNow(Fragment fragment) throws Exception {
        replaceFragment(fragment, false);
    }

    /**
     * Sends the replacement through runWithLoading, so a subclass's loading observable completes
     * before the fragment is placed.
     */
    private void replaceFragmentAsync(Fragment fragment) throws Exception {
        runWithLoading(() -> replaceFragmentNow(fragment));
    }

    /**
     * Returns false when tutorials are disabled or the index is outside 0 to 4. Otherwise it
     * returns the stored flag for that screen's tutorial key. The drawer callbacks pass
     * selectedPosition and keep the drawer closed while this returns true.
     */
    private boolean shouldShowTutorial(int itemIndex) {
        if (!TutorialPrefs.isTutorialsEnabled()) {
            return false;
        }

        switch (itemIndex) {
            case 0:
                return TutorialPrefs.isShown("TUTORIAL_KEY_ME");
            case 1:
                return TutorialPrefs.isShown("TUTORIAL_KEY_COACH");
            case 2:
                return TutorialPrefs.isShown("TUTORIAL_KEY_TRACK");
            case 3:
                return TutorialPrefs.isShown("TUTORIAL_KEY_SOCIAL");
            case 4:
                return TutorialPrefs.isShown("TUTORIAL_KEY_POINTS");
        }
        return false;
    }

    /**
     * Cancelling the loading dialog finishes the whole activity, not just the load.
     */
    private void onLoadingCancelled(DialogInterface dialog) {
        finish();
    }

    /**
     * The retry view is ignored. A retry repeats the full loading flow with the same action,
     * including a new progress dialog.
     */
    private void retryAction(final Action action, View view) {
        runWithLoading(action);
    }

    /**
     * Shows the error on the coordinator layout, with a retry callback bound to the same action.
     */
    private void showErrorWithRetry(final Action action, Throwable throwable) throws Exception {
        ApiErrorUtils.handleGenericError(throwable, findViewById(ViewIds.coordinatorLayout),
            view -> retryAction(action, view));
    }

    /**
     * Subclasses override this to load data before the initial fragment is placed. The default
     * empty observable makes runWithLoading run the action at once.
     */
    @NonNull
    protected <T> Observable<T> createLoadingObservable() {
        return Observable.empty();
    }

    /**
     * Will try and run the given action, showing an indefinite progress dialog while the loading occurs.
     * <p/>
     * Note, if the observable returned by {@link #createLoadingObservable()} is {@link p#empty()}
     * the action is run directly on the calling thread.
     * <p/>
     * On failure, an error with a retry option is shown.
     *
     * @param action the action to run.
     */
    private void runWithLoading(final Action action) {
        // With the default empty observable, the equality check takes the direct path. Any
        // exception from the action is logged, not rethrown.
        Observable<?> loadFragment = createLoadingObservable();
        if (loadFragment.equals(Observable.empty())) {
            try {
                action.run();
            } catch (Exception ignored) {
                ErrorReporter.logException(ignored);
            }
        } else {
            // Show loading dialog immediately
            DialogHelper.getInstance().showProgressDialogWithCancel(NavigationDrawerActivity.this, true, this::onLoadingCancelled);

            // Disposes any earlier load so its action no longer runs. In the subscription below,
            // emitted items are ignored. The action runs on the main thread once the observable
            // completes, an error shows the retry prompt, and the dialog is dismissed either way.
            StringUtils.tryAccept(loadDisposable, Disposable::dispose);
            // The load runs on the shared io scheduler. On error, the same action is
            // offered again through the retry view.
            loadDisposable = loadFragment
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> DialogHelper.getInstance().dismissProgress())
                    .subscribe(ignore -> {
                            },
                        throwable -> showErrorWithRetry(action, throwable),
                        action);
        }
    }

    /**
     * Selects the track type and opens the cockpit screen unless this activity already reports
     * position 2. Unlike openScreen, it does not check the navigating flag.
     */
    private void navigateToTrack() {
        selectDrawerPosition(2);
        if (getDrawerPosition() != 2) {
            CockpitNavigator.getInstance().open(this);
        }
    }

    /**
     * Configuring drawer
     */
    private void setupDrawer() {
        // The header views are looked up first because applyDrawerStyle and refreshProfileHeader
        // write into them.
        headerView = findViewById(ViewIds.headerContainer);
        avatar = (ImageView) headerView.findViewById(ViewIds.avatarImage);
        subtitleView = (TextView) headerView.findViewById(ViewIds.subtitleText);
        titleView = (TextView) headerView.findViewById(ViewIds.titleText);
        headerIcon = (FenveriaImageView) headerView.findViewById(ViewIds.headerIconView);


        applyDrawerStyle();
        refreshProfileHeader();

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                getToolbar(),  /* toolbar object */
                StringIds.drawerOpenDescription,  /* "open drawer" description */
                StringIds.drawerCloseDescription  /* "close drawer" description */
        ) {

            // Carries out the navigation chosen before the drawer closed, using selectedPosition
            // as an index into drawerTypes. An out-of-range value opens nothing. Each case
            // reselects its row and calls openScreen, which starts an activity only while the
            // navigating flag is set. Types without a case, such as 5, do nothing.
            @Override
            public void onDrawerClosed(View view) {
                if (selectedPosition < 0 || selectedPosition >= drawerTypes.length) {
                    return;
                }

                int currentType = drawerTypes[selectedPosition];

                switch (currentType) {
                    case 0:
                        selectDrawerPosition(0);
                        try {
                            // Type 0 opens the activity named by the intent set through
                            // ActivityIntentSetter. A missing intent or an unknown class name is
                            // caught and logged.
                            ComponentName componentName = intent.getComponent();

                            if (componentName != null) {
                                String className = componentName.getClassName();
                                Class<?> activityClassName = Class.forName(className);
                                openScreen(activityClassName);
                            }
                        } catch (Throwable ex) {
                            ErrorReporter.logException(ex);
                        }
                        break;
                    case 1:
                        selectDrawerPosition(1);
                        openScreen(CoachChatActivity.class);
                        break;
                    case 2:
                        navigateToTrack();
                        break;
                    case 3:
                        selectDrawerPosition(3);
                        openScreen(SocialActivity.class);
                        break;
                    case 4:
                        selectDrawerPosition(4);
                        openScreen(RewardsActivityProvider.create().getActivityClass());
                        break;
                    case 6:
                        selectDrawerPosition(6);
                        openScreen(SettingsRouter.getInstance().getActivityClass());
                        break;
                }
            }

            // Clears the navigating flag, so closing the drawer without a new pick opens nothing.
            // It also refreshes the header, hides the keyboard, and closes the drawer again while
            // a tutorial is flagged for the current position.
            @Override
            public void onDrawerOpened(View view) {
                setNavigating(false);
                refreshProfileHeader();
                if (selectedPosition < 0 || selectedPosition >= drawerTypes.length) {
                    // invalid position, do not select it
                } else {
                    selectDrawerPosition(selectedPosition);
                }
                View focused = getCurrentFocus();
                ViewUtils.hideKeyboard(focused);
                if (shouldShowTutorial(selectedPosition)) {
                    closeDrawerIfOpen();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Every state change unlocks the drawer first, so a lock set for a tutorial lasts
                // only until the next change.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // While settling, a tutorial flag closes and locks the drawer. Otherwise, when the
                // drawer is not yet open, the rows are prepared before it appears. Counters that
                // have not arrived show progress on rows 1 and 3, known counters are applied, and
                // rows 0, 2, 4 and 6 are reset.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    if (shouldShowTutorial(selectedPosition)) {
                        closeDrawerIfOpen();
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        return;
                    }
                    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        selectDrawerPosition(selectedPosition);

                        if (coachCounter == null) {
                            drawerAdapter.showProgressAt(1);
                        } else {
                            updateCoachCounter(coachCounter);
                        }

                        if (socialCounter == null) {
                            drawerAdapter.showProgressAt(3);
                        } else {
                            updateSocialCounter(socialCounter);
                        }

                        drawerAdapter.resetItem(0);
                        drawerAdapter.resetItem(2);
                        drawerAdapter.resetItem(4);
                        drawerAdapter.resetItem(6);
                    }
                }
            }
        };

        // The toggle receives all drawer events, so the callbacks above drive navigation.
        drawerLayout.setDrawerListener(drawerToggle);

        AdapterView.OnItemClickListener clickListener = this::onDrawerItemClicked;
        drawerList.setOnItemClickListener(clickListener);
    }

    /**
     * Looks up the clicked row's type. Type 4 is handled only when earning models or wellbeing are
     * on. With an external points link or a wellbeing link, the link opens and the drawer closes
     * without selecting or navigating; otherwise the row is selected like any other. When neither
     * feature is on, a type 4 click does nothing.
     */
    private void onDrawerItemClicked(AdapterView<?> parent, View view, int itemIndex, long arg3) {
        int currentType = drawerTypes[itemIndex];
        switch (currentType) {
            case 4:
                if (TrackerApplication.getInstance().getSettings().isEarningModelsExist() || Settings2.isWellbeingEnabled()) {
                    if (Settings2.isExternalPointsLinkEnabled()
                            || (Settings2.isWellbeingEnabled() && TrackerApplication.getInstance().getSettings().isWellbeingLinkExists())) {
                        LinkOpener.getInstance().openLink(this, view);
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        selectDrawerItem(itemIndex);
                    }
                }
                break;
            default:
                selectDrawerItem(itemIndex);
                break;
        }
    }

    /**
     * Passes the row index to selectDrawerPosition, sets the navigating flag and closes the
     * drawer. The close callback then opens the screen.
     */
    private void selectDrawerItem(int position) {
        selectDrawerPosition(position);
        setNavigating(true);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public static void launchActivity(final Context ctx, final Class<?> activityClass) {
        ctx.startActivity(new Intent(ctx, activityClass));
    }

    /**
     * Works like launchActivity, but wraps the tracking state with Parceler under the "tracking
     * state" key, the same key the drawer navigation uses.
     */
    public static void launchActivityWithState(final Context ctx, final Class<?> activityClass,
                                               TrackingState trackingState) {
        final Intent intent = new Intent(ctx, activityClass);
        intent.putExtra("tracking state", Parcels.wrap(trackingState));
        ctx.startActivity(intent);
    }

    /**
     * Starts the target only while navigating and only when it is a different class from this one.
     * It passes the shared tracking state with its refer set to this class.
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of the target
     * instead of stacking another.
     */
    private void openScreen(Class<?> activityClass) {
        if (isNavigating()) {
            String currentClassName = getClass().getName();
            if (!currentClassName.equals(activityClass.getName())) {
                Intent myIntent = new Intent(NavigationDrawerActivity.this, activityClass);
                trackingState.setRefer(getClass());
                myIntent.putExtra("tracking state", Parcels.wrap(trackingState));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        }
    }

    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }

    /**
     * Shows the toolbar badge when the two counts add up to more than 0. For example, social 0 and
     * coach 2 give 2, so the badge appears.
     */
    protected void setBadgeVisible(int socialCount, int coachCount) {
        boolean badgeVisible = socialCount + coachCount > 0;
        toolbar.setBadgeVisible(badgeVisible);

    }

    /**
     * Reloads the avatar, display name and subtitle value from saved preferences. The avatar falls
     * back to the placeholder when its URL is empty or the view is missing. The title and subtitle
     * are replaced only when the stored text is non-empty; otherwise the earlier text stays.
     */
    public void refreshProfileHeader() {
        AppPreferences pref = TrackerApplication.getInstance().getSettings();
        String profileImageUrl = pref.getUserAvatar();
        if (avatar != null && !TextUtils.isEmpty(profileImageUrl)) {
            try {
                ImageLoader.loadProfileImage(profileImageUrl, avatar);
            } catch (NullPointerException ex) {
                ErrorReporter.logException(ex);
            }
        } else {
            ImageLoader.setPlaceholderImage(avatar);
        }
        String userDisplayName = pref.getDisplayName();
        if (titleView != null && !TextUtils.isEmpty(userDisplayName)) {
            titleView.setText(userDisplayName);
        }

        String subtitle = pref.getHsValue();

        if (subtitleView != null && !TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        }
    }

    @Override
    public void onBackPressed() {
        if (closeDrawerIfOpen()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Handles counter events, which arrive as sticky events. Each one is removed once read, so a
     * later registration does not replay it. A null count becomes 0, and the DTO is kept for the
     * next drawer open. The matching row updates, and the badge is recalculated for every event.
     */
    public void onEventMainThread(DrawerCounters drawerCounter) {
        if (DrawerCounters.SOCIAL_ITEM_COUNTER.equals(drawerCounter)) {
            ErrorReporter.logInfo("MainNavigationActivity SOCIAL_ITEM_COUNTER counter" + drawerCounter.getDrawerCounterValue());
            EventBus.getDefault().removeStickyEvent(drawerCounter);
            socialCounter = new SocialCounterDTO(StringUtils.firstNonNull(drawerCounter.getDrawerCounterValue(), 0));
            updateSocialCounter(socialCounter);

        } else if (DrawerCounters.COACH_ITEM_COUNTER.equals(drawerCounter)) {
            ErrorReporter.logInfo("MainNavigationActivity COACH_ITEM_COUNTER counter" + drawerCounter.getDrawerCounterValue());
            EventBus.getDefault().removeStickyEvent(drawerCounter);

            coachCounter = new CoachCounterDTO(StringUtils.firstNonNull(drawerCounter.getDrawerCounterValue(), 0));
            updateCoachCounter(coachCounter);
        }
        updateBadges();
    }

    /**
     * A missing counter counts as 0, so the badge reflects only counts received since the last
     * onStop.
     */
    private void updateBadges() {
        int socialCount, coachCount;
        if (socialCounter != null) {
            socialCount = socialCounter.getSocialCounterValue();
        } else {
            socialCount = 0;
        }
        if (coachCounter != null) {
            coachCount = coachCounter.getCoachCounterValue();
        } else {
            coachCount = 0;
        }
        setBadgeVisible(socialCount, coachCount);
    }

    /**
     * Removes the sticky event first. The dialog path runs only when
     * SubscriptionHelper.isSubscriptionActive accepts the event.
     */
    public void onEventMainThread(SubscriptionCheckingEvent event) {
        ErrorReporter.logInfo("Received SubscriptionCheckingEvent " + event);
        EventBus.getDefault().removeStickyEvent(event);

        if (SubscriptionHelper.isSubscriptionActive(event)) {
            showSubscriptionDialog(event);
        }
    }

    /**
     * Removes the sticky legal check result, then lets LegalCheckUtils act on it with this
     * activity.
     */
    public void onEventMainThread(LegalCheckResult event) {
        EventBus.getDefault().removeStickyEvent(event);

        LegalCheckUtils.handleResult(this, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.navigationMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button, which enableHomeAsUp shows as the menu icon, opens the drawer.
        if (itemId == android.R.id.home) {
            openDrawer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware menu key so it does not open the options menu. Other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the fragment placed in the content frame when the activity is created.
     */
    protected abstract Fragment getInitialFragment();

    protected void showSubscriptionDialog(SubscriptionCheckingEvent event) {
        SubscriptionHelper.handleSubscriptionExpired(this, event);
    }

    protected void attachFragments() {
        StringUtils.tryAccept(getInitialFragment(), fragment -> replaceFragmentAsync(fragment));
    }

    @Override
    public void onBecameForeground() {
        // On each return to the foreground, SubscriptionHelper runs its foreground check with this
        // activity.
        SubscriptionHelper.onBecameForeground(this);
    }

    @Override
    public void onBecameBackground() {
        // do nothing
    }

}
