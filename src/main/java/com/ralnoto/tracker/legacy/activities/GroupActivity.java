/*
 * Shows a social group pager and a popup list of the locally stored groups, so the user can jump
 * to one. On creation a SocialSyncAction runs, and its result shows the pager fragment. A sticky
 * EventBus event reporting synchronized groups starts a CursorLoader over the DBGroup table, and
 * that loader fills the popup adapter. Each load stores the group count and refreshes the options
 * menu, whose groups item is visible only while groups exist and the pager reports position 0.
 * Picking a popup row replaces the pager with one opened for that row's group id.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.GroupCursorAdapter;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.SocialGroupPagerFragment;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.events.UpdateGroupsNoGroupsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateGroupsSynchronizedGroupsEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.sync.SocialSyncAction;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

public class GroupActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        GroupCursorAdapter.OnItemClickListener {
    /**
     * Popup content view, inflated once in setupPopup and set on the popup again after every
     * successful load.
     */
    RecyclerView recyclerView;

    /**
     * One id ties together initLoader, the switch in onCreateLoader, the id check in
     * onLoadFinished and destroyLoader in onDestroy.
     */
    private static final int LOADER_ID_GROUP = 446947;
    private GroupCursorAdapter groupAdapter;
    private PopupWindow popupWindow;
    private View anchorView;
    /**
     * Intent extra key that start writes and onCreate reads, prefixed with the class's simple
     * name.
     */
    private static final String GROUPS_COUNT_KEY = GroupActivity.class.getSimpleName() + "GROUP_ACTIVITY_GROUPS_COUNT_KEY";
    /**
     * Last pager position reported through groupSelectListener; it starts at 0 and only
     * onPrepareOptionsMenu reads it.
     */
    private int selectedPosition;
    MenuItem groupMenuItem;
    /**
     * Starts as the intent extra, or 0 when the extra is absent, and becomes the pager's initial
     * page; after each load it holds the cursor's row count.
     */
    private int groupCount;

    /**
     * Stays null until startLoader runs, which happens only when the synchronized-groups event
     * arrives.
     */
    private LoaderManager loaderManager;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Given to every pager fragment this activity creates, so page changes reach selectedPosition.
     */
    private ValueListener groupSelectListener = new ValueListener() {
        @Override
        public void onPositionChanged(int position) {
            setSelectedPosition(position);
        }
    };

    @Override
    protected int getLayoutResId() {
        return LayoutIds.groupActivity;
    }

    private void onGroupsReady(Bundle savedInstanceState, Unit groupsResult) throws Exception {
        showGroupFragment(savedInstanceState);
    }

    /**
     * Does nothing when the activity is restored from saved state, so a recreated activity keeps
     * the fragment it already has. Example: a first launch via start(context, 3) opens the pager
     * at page 3.
     */
    private void showGroupFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            SocialGroupPagerFragment pagerFragment = SocialGroupPagerFragment.newInstance("");
            pagerFragment.setInitialPage(groupCount);
            pagerFragment.setPageListener(this.groupSelectListener);
            replaceFragment(pagerFragment);
        }
    }

    /**
     * Entry point; the count is handed on to the pager as its initial page.
     */
    public static void start(Context context, int groupCount) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra(GROUPS_COUNT_KEY, groupCount);
        context.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause and registered again on resume, so events reach the activity only
        // while it is in the foreground.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids a double registration. registerSticky also delivers the
        // latest sticky event of each subscribed type at once, so a sync that finished earlier
        // still triggers startLoader.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    private void setupPopup() {
        LayoutInflater inflater = getLayoutInflater();
        recyclerView = (RecyclerView) inflater.inflate(LayoutIds.groupsPopupList, null, false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer division runs before the multiply, so the popup is three quarters of the screen
        // width, rounded down: 1080 px gives 1080 / 4 = 270, then 810.
        int width = metrics.widthPixels / 4 * 3;
        int height = metrics.heightPixels / 2;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created without a cursor; onLoadFinished swaps one in.
        groupAdapter = new GroupCursorAdapter(null);
        groupAdapter.setListener(this);
        recyclerView.setAdapter(groupAdapter);
        // Focusable, outside-touchable and given a background drawable, so a touch outside the
        // popup or the back key dismisses it.
        popupWindow = new PopupWindow(recyclerView);
        popupWindow.setWindowLayoutMode(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(width);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        popupWindow.setFocusable(true);
        popupWindow.setElevation(ViewUtils.dpToPx(this, 8));
    }

    private void startLoader() {
        loaderManager = getSupportLoaderManager();
        // initLoader reuses an existing loader with this id rather than starting another, so
        // repeated sync events do not create duplicate queries.
        loaderManager.initLoader(LOADER_ID_GROUP, null, this);
    }

    private void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            // Queries every DBGroup row through the ActiveAndroid content provider, with no
            // selection and no sort order, and reads only four columns.
            case LOADER_ID_GROUP: {
                return new CursorLoader(
                        this,
                        ContentProvider.createUri(DBGroup.class, null),
                        new String[]{"_id", "groupId", "displayName", "profileImage"},
                        null, null, null);
            }
            // Any other id gets no loader.
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor data) {
        // A null cursor shows a load-error toast and leaves the adapter, the count and the menu
        // unchanged.
        if (data == null) {
            ToastUtil.showToastResource(this, StringIds.groupsLoadError);
        } else if (loader.getId() == LOADER_ID_GROUP) {
            popupWindow.setContentView(recyclerView);
            groupAdapter.changeCursor(data);
            groupCount = data.getCount();
            // Triggers onPrepareOptionsMenu, so the groups item reflects the new count.
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.groupMenu, menu);
        // Kept so that onPrepareOptionsMenu can toggle its visibility.
        groupMenuItem = menu.findItem(ViewIds.actionGroups);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(int pos) {
        // The new pager opens on the clicked row's group id and gets no initial page, unlike the
        // one built in showGroupFragment.
        SocialGroupPagerFragment pagerFragment = SocialGroupPagerFragment.newInstance(groupAdapter.getGroupId(pos));
        pagerFragment.setPageListener(this.groupSelectListener);
        replaceFragment(pagerFragment);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        ApiManager.getInstance().clearCaches();
        anchorView = this.findViewById(ViewIds.popupAnchor);
        View progressView = this.findViewById(ViewIds.progress);
        // Must be read before anything calls showGroupFragment, which uses it as the initial page.
        groupCount = getIntent().getIntExtra(GROUPS_COUNT_KEY, 0);
        // Must run here, because onLoadFinished and onOptionsItemSelected use the popup, its list
        // and its adapter.
        setupPopup();

        // alreadyHave becomes true only when no DBGroup row is stored yet. In that case the
        // progress view shows during the sync, and the pager waits for the sync result.
        boolean alreadyHave = false;
        DBGroup group = new Select().from(DBGroup.class).executeSingle();
        if (group == null) {
            alreadyHave = true;
        }
        final boolean showProgress = alreadyHave;

        // The subscription is held in disposables and cleared in onDestroy. Errors go to
        // ErrorReporter.logException, and if the pager was waiting for the sync it stays unshown.
        disposables.add(new SocialSyncAction()
                .observe()
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(next -> {
                    if (showProgress) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                })
                .doAfterTerminate(() -> {
                    if (showProgress) {
                        progressView.setVisibility(View.GONE);
                    }
                })
                .subscribe(next -> {
                    onGroupsReady(savedInstanceState, next);
                }, ErrorReporter::logException)
        );

        // When groups are already stored the pager appears at once; the sync result later calls
        // showGroupFragment again through onGroupsReady.
        if (!alreadyHave) {
            showGroupFragment(savedInstanceState);
        }

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.GROUP_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(StringIds.groupsScreenName)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.actionGroups) {
            // Shows the popup below anchorView with -75 passed as both the x and y offset and
            // centered gravity.
            PopupWindowCompat.showAsDropDown(popupWindow, anchorView, -75, -75, Gravity.CENTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visible only when the adapter exists, at least one group has loaded and the pager is on
        // position 0. For example, three groups with the pager on position 1 hide the item.
        if (groupAdapter != null && groupCount > 0 && selectedPosition == 0) {
            groupMenuItem.setVisible(true);
        } else {
            groupMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // loaderManager is null unless the loader was started; tryAccept receives it either way.
        StringUtils.tryAccept(loaderManager, manager -> manager.destroyLoader(LOADER_ID_GROUP));
        // Clearing ends the sync subscription, so its callbacks no longer touch the progress view
        // or the fragments.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread, so the toast can be shown directly.
     */
    public void onEventMainThread(UpdateGroupsNoGroupsEvent event) {
        Toast.makeText(this, StringIds.noGroupsMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Groups have been synchronized; startLoader begins the DBGroup query that fills the popup.
     */
    public void onEventMainThread(UpdateGroupsSynchronizedGroupsEvent event) {
        startLoader();
    }
}
