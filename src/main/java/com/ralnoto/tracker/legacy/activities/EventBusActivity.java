package com.ralnoto.tracker.legacy.activities;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's screens. Subscriptions added to disposables end when the screen is destroyed;
 * each screen registers itself with the event bus where it has event handlers.
 */
public abstract class EventBusActivity extends AppCompatActivity {

    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
}
