/*
 * A base for coach screens that sit in the navigation drawer: loading runs SyncHelper.syncAll(),
 * and the drawer marks position 1 as the current entry.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.utils.SyncHelper;

import io.reactivex.Observable;

public abstract class BaseCoachActivity extends NavigationDrawerActivity {

    @Override
    protected <T> Observable<T> createLoadingObservable() {
        return SyncHelper.syncAll();
    }

    @Override
    protected int getDrawerPosition() {
        return 1;
    }

}
