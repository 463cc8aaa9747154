package com.ralnoto.tracker.legacy.activities.coach;

import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.utils.SyncHelper;

import reactive.core.DataStream;

public abstract class BaseCoachActivity extends NavigationDrawerActivity {

    @Override
    protected <T> DataStream<T> createLoadingObservable() {
        // Every coach screen built on this base loads by running a full sync rather than a
        // screen-specific fetch.
        return SyncHelper.syncAll();
    }

    @Override
    protected int getDrawerPosition() {
        return 1;
    }

}
