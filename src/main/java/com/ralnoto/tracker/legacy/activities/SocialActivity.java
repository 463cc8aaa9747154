/*
 * Shows the social feed at drawer position three, with a live-map toolbar button that can carry a
 * rank badge. A PositionCallback rank goes through updateBadge into badgeCount and iconBounds.
 * invalidateOptionsMenu then makes onPrepareOptionsMenu rebuild the map icon as a
 * CountBadgeDrawable, and tapping refresh sets the count back to zero. Intents flagged with
 * OPEN_COMMENTS_VIEW_KEY become a sticky OpenCommentsViewEvent in onStart or onNewIntent. Back is
 * blocked while any Toggleable fragment is toggled, and each resume schedules a drawer-index sync
 * task.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.Toggleable;
import com.ralnoto.tracker.legacy.fragments.SocialFragment;
import com.ralnoto.tracker.legacy.model.beans.RefreshMap;
import com.ralnoto.tracker.legacy.model.events.OpenCommentsViewEvent;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.callbacks.PositionCallback;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.SyncHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.custom.CountBadgeDrawable;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity with social functionality
 *
 */
public class SocialActivity extends NavigationDrawerActivity implements PositionCallback {

    // ================================================================================================================
    // FIELDS
    // ================================================================================================================

    /**
     * Intent key for opening comments view of object
     */
    public static final String OPEN_COMMENTS_VIEW_KEY = SocialActivity.class.getSimpleName() + "INTENT_KEY_OPEN_COMMENTS_VIEW";

    /**
     * Intent key for user id
     */
    public static final String USER_ID_KEY = SocialActivity.class.getSimpleName() + "INTENT_KEY_USER_ID";

    /**
     * Intent key for id of comment object
     */
    public static final String OBJECT_ID_KEY = SocialActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_ID";

    /**
     * Intent key for object kind
     */
    public static final String OBJECT_KIND_KEY = SocialActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_KIND";

    /**
     * Intent key for object comments href
     */
    public static final String OBJECT_COMMENTS_HREF_KEY = SocialActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_COMMENTS_HREF";

    /**
     * Intent key for focusing comments input
     */
    public static final String FOCUS_COMMENTS_INPUT_FLAG_KEY = SocialActivity.class.getSimpleName() + "INTENT_KEY_FOCUS_COMMENTS_INPUT_FLAG";


    /**
     * The current badgeCount value
     */
    private int badgeCount;

    /**
     * The map menu item
     */
    private MenuItem mapMenuItem;

    /**
     * The icon bounds
     */
    private Rect iconBounds;

    /**
     * The colorized Drawable instance
     */
    private Drawable tintedIcon;

    /**
     * Shared visibility for the refresh and map items; it is changed only through setMenuVisible,
     * which rebuilds the menu.
     */
    private boolean menuVisible = true;

    // ================================================================================================================
    // PUBLIC METHODS
    // ================================================================================================================

    public static Intent createIntent(@NonNull Context context) {
        Intent intent = new Intent(context, SocialActivity.class);
        // CLEAR_TOP closes the activities above an existing instance in the task instead of
        // stacking another copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    // ================================================================================================================
    // PRIVATE METHODS
    // ================================================================================================================

    @ColorInt
    private int getTintColor() {
        // White is the fallback when the theme lacks the attribute or it resolves to no color
        // list.
        int colorPrimary = Color.WHITE;

        TypedArray themeArray = obtainStyledAttributes(StyleableIds.tintAttrs);
        if (themeArray != null) {
            ColorStateList textColors = themeArray.getColorStateList(StyleableIds.tintAttrsTextColor);
            if (textColors != null) {
                colorPrimary = textColors.getDefaultColor();
            }
            // The TypedArray is recycled once read because it is a pooled object.
            themeArray.recycle();
        }

        return colorPrimary;
    }

    private void handleOpenCommentsIntent(Intent intent) {
        // Missing string extras become null, and the focus flag defaults to true, so the comment
        // input is focused unless the sender passes false.
        OpenCommentsViewEvent event = new OpenCommentsViewEvent(
                intent.getStringExtra(USER_ID_KEY),
                intent.getStringExtra(OBJECT_ID_KEY),
                intent.getStringExtra(OBJECT_KIND_KEY),
                intent.getStringExtra(OBJECT_COMMENTS_HREF_KEY),
                intent.getBooleanExtra(FOCUS_COMMENTS_INPUT_FLAG_KEY, true));

        // Posted sticky so that a subscriber registering after this call still receives the latest
        // event.
        EventBus.getDefault().postSticky(event);
    }

    // ================================================================================================================
    // ACTIVITY LIFECYCLE OVERRIDES
    // ================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // The live-map icon is tinted once here and reused by every onPrepareOptionsMenu, both
        // plain and inside the badge drawable.
        this.tintedIcon = res.getDrawable(ResourceIds2.icLiveMap);
        DrawableCompat.setTint(this.tintedIcon, getTintColor());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.social, menu);

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles an intent delivered to an already running instance; onStart handles the intent
        // the activity was created with.
        if (intent.getBooleanExtra(OPEN_COMMENTS_VIEW_KEY, false)) {
            handleOpenCommentsIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs attachFragments before any item is handled whenever hasCatalogActivities reports
        // false.
        if (!LegacyDbUtils.hasCatalogActivities())
            attachFragments();

        int id = item.getItemId();

        if (id == ViewIds.menuRefresh) {
            // Refresh sets the badge count to zero and posts RefreshMap on the default EventBus.
            updateBadge(0);
            EventBus.getDefault().post(new RefreshMap());
        } else if (id == ViewIds.menuLiveMap) {
            // Passes this screen's drawer position along, so getDrawerPosition in
            // SocialLiveMapActivity reports the same index.
            SocialLiveMapActivity.startWithDrawerIndex(this, getDrawerPosition());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem addButton = menu.findItem(ViewIds.menuAdd);
        addButton.setVisible(false);

        MenuItem refreshMenuItem = menu.findItem(ViewIds.menuRefresh);
        refreshMenuItem.setVisible(menuVisible);

        // The item is kept so updateBadge can copy its icon bounds. Until those bounds exist the
        // plain tinted icon is shown. After that, each rebuild wraps the icon in a new
        // CountBadgeDrawable: onPosition(5) shows 5, and refresh shows 0.
        this.mapMenuItem = menu.findItem(ViewIds.menuLiveMap);
        this.mapMenuItem.setVisible(menuVisible);
        if (iconBounds != null) {
            this.mapMenuItem.setIcon(new CountBadgeDrawable(this, this.tintedIcon, iconBounds, badgeCount));
        } else {
            this.mapMenuItem.setIcon(this.tintedIcon);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scheduled on every resume, not just the first one.
        TaskManager.schedule(TrackerApplication.getInstance(), TaskFactory.createTask("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is removed from the intent once handled, so the comments event is posted only
        // the first time the activity becomes visible.
        if (getIntent().getBooleanExtra(OPEN_COMMENTS_VIEW_KEY, false)) {
            handleOpenCommentsIntent(getIntent());
            getIntent().removeExtra(OPEN_COMMENTS_VIEW_KEY);
        }
    }

    // ================================================================================================================
    // ABSTRACT ACTIVITY OVERRIDES
    // ================================================================================================================

    @Override
    protected Fragment getInitialFragment() {
        return new SocialFragment();
    }

    @Override
    protected int getTitleId() {
        return StringIds.socialTitle;
    }

    @Override
    protected int getDrawerPosition() {
        return 3;
    }

    @Override
    public List<TutorialLauncher.Step> getExtraItems() {
        List<TutorialLauncher.Step> steps = new ArrayList<>();

        // The menu step is added only when the toolbar has an action menu, that is, when the index
        // is 0 or more.
        if (ViewUtils.indexOfActionMenu(getToolbar()) >= 0)
            steps.add(new TutorialLauncher.Step(StringIds.tutorialSocialMenu, 0, 0, true));

        ViewGroup actionsContainer = (ViewGroup) findViewById(ViewIds.socialActionsContainer);
        // Needs the actions container to have at least three children, or four with extended
        // social enabled. Counting the optional menu step and the anchor, the list ends with three
        // to five steps.
        steps.add(new TutorialLauncher.Step(StringIds.tutorialSocialFirstAction, actionsContainer.getChildAt(1).getId(), actionsContainer.getChildAt(1).getId()));

        // the extra action shifts the last step to the fourth child
        if (Settings2.isExtendedSocialEnabled()) {
            steps.add(new TutorialLauncher.Step(StringIds.tutorialSocialSecondAction, actionsContainer.getChildAt(2).getId(), actionsContainer.getChildAt(2).getId()));
            steps.add(new TutorialLauncher.Step(StringIds.tutorialSocialLastAction, actionsContainer.getChildAt(3).getId(), actionsContainer.getChildAt(3).getId()));
        } else {
            steps.add(new TutorialLauncher.Step(StringIds.tutorialSocialLastAction, actionsContainer.getChildAt(2).getId(), actionsContainer.getChildAt(2).getId()));
        }

        steps.add(new TutorialLauncher.Step(StringIds.tutorialSocialAnchor, ViewIds.socialTutorialAnchor, ViewIds.socialTutorialAnchor));

        return steps;
    }

    @Override
    @NonNull
    protected <T> Observable<T> createLoadingObservable() {
        // Loading for this screen is a full SyncHelper.syncAll run.
        return SyncHelper.syncAll();
    }

    @Override
    public void onBackPressed() {
        boolean canGoBack = true;

        // A null list counts as no fragments, so back goes ahead.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof Toggleable) {
                    Toggleable toggleable = (Toggleable) fragment;

                    // One toggled fragment is enough to swallow the press; nothing here untoggles
                    // it.
                    if (toggleable.isToggled()) {
                        canGoBack = false;
                    }
                }
            }
        }

        if (canGoBack) {
            super.onBackPressed();
        }
    }

    // ================================================================================================================
    // INTERFACE IMPLEMENTATIONS
    // ================================================================================================================

    // --- PositionCallback IMPLEMENTATION -----------------------------------------------------------------------------------//

    @Override
    public void onPosition(int rank) {
        // The reported rank is shown directly as the badge count.
        updateBadge(rank);
    }

    private void updateBadge(int rank) {
        this.badgeCount = rank;

        if (this.iconBounds == null) {
            // Bounds are copied only on the first update and reused afterwards, so mapMenuItem
            // must already have been set by onPrepareOptionsMenu.
            this.iconBounds = this.mapMenuItem.getIcon().copyBounds();
        }

        // Makes onPrepareOptionsMenu run again, which draws the new count.
        invalidateOptionsMenu();
    }

    public void setMenuVisible(boolean visible) {
        this.menuVisible = visible;
        invalidateOptionsMenu();
    }

}
