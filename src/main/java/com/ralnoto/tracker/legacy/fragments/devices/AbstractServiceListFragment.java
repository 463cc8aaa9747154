/*
 * Base for list screens that load their rows through an Rx subscription built by the subclass.
 * refresh disposes any running subscription and asks createSubscription for a new one. It runs
 * once the view exists, on each RefreshEvent delivered on the main thread, and when the refresh
 * menu item is chosen. The fragment registers as a sticky EventBus subscriber on resume and
 * unregisters in onStop, so events posted while it is stopped reach it only if they were sticky.
 * onDestroy disposes the last subscription.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.model.beans.SettingsApp;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;

import io.reactivex.disposables.CompositeDisposable;

import de.greenrobot.event.EventBus;

public abstract class AbstractServiceListFragment extends RecyclerListFragment implements Refreshable {

    /**
     * Holds the current request and is replaced on every refresh; it stays null until the first
     * refresh.
     */
    protected CompositeDisposable subscription;

    /**
     * Must start the load and return its disposables. It is called on each refresh, always after
     * the view exists, so it may touch views.
     */
    protected abstract CompositeDisposable createSubscription(ApiService apiService);

    // Screen codes handed to ActivityWithArrowBack for the selected service
    protected int getRequestCode(SettingsApp service) {
        String serviceId = service.getId();
        // An id equal to the sign-in key string gives 43977, one equal to the health key gives
        // 43981, and any other id, including null, gives 43980.
        if (getString(StringIds.signInServiceKey).equals(serviceId)) {
            return 43977;
        } else if (getString(StringIds.huaweiHealthKey).equals(serviceId)) {
            return 43981;
        } else {
            return 43980;
        }
    }

    protected void setEmptyViewVisible(boolean isVisible) {
        final View view = getView();
        // Does nothing before the view exists or when the layout has no empty view.
        if (view != null) {
            View emptyView = view.findViewById(ViewIds.emptyView);
            if (emptyView != null) {
                emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void refresh() {
        // Disposing the earlier request first keeps a slow response from an old load from
        // overwriting the newer one.
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = createSubscription(ApiService.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is hidden on each menu preparation; menus without it are left alone.
        if (menu.findItem(ViewIds.hiddenMenuItem) != null) {
            menu.findItem(ViewIds.hiddenMenuItem).setVisible(false);
        }
    }

    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onResume() {
        super.onResume();
        // A subclass may register the fragment earlier, and the check avoids a second
        // registration. Sticky registration delivers the latest sticky event of each subscribed
        // type right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    /**
     * EventBus finds this method by its onEventMainThread name and runs it on the main thread.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.refreshMenuItem) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts here, once the views that showLoading needs exist.
        refresh();
    }

}
