/*
 * Implements the tracker contract on the Matomo SDK. The constructor builds the tracker from a URL
 * string resource and attaches device, OS and app-version visit variables. Each tracking method
 * checks the tracker and does nothing while construction failed. Screen events first pass through
 * a DefaultEventFilter. They then become a screen view built from the loaded URL, a fixed
 * background name, or the root activity and title. init and trackAction do nothing.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.features.analytics.events.DefaultEventFilter;
import com.ralnoto.tracker.legacy.features.analytics.events.EventFilter;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;

import org.matomo.sdk.extra.CustomVariables;
import org.matomo.sdk.extra.TrackHelper;

public class MatomoTracker implements AnalyticsTracker {

    private Tracker tracker = null;
    private EventFilter<ScreenEvent> filter;

    public MatomoTracker(@NonNull Context context) {
        this.filter = new DefaultEventFilter();
        // A failure here is logged and swallowed, so the object still constructs. isReady reports
        // false only when the build itself failed; if the build succeeded and a later step threw,
        // the tracker stays set.
        try {
            final String name = context.getString(StringIds.MATOMO_URL);
            tracker = TrackerBuilder.createDefault(name, 41).build(Matomo.getInstance(context.getApplicationContext()));

            // Slots 1 to 3 carry platform, OS release and app version, handed to the tracker once
            // as a serialized string of visit variables.
            CustomVariables dimensions = new CustomVariables();
            dimensions.put(1, "Platform", Build.MANUFACTURER + " " + Build.MODEL);
            dimensions.put(2, "OS version", Build.VERSION.RELEASE);
            dimensions.put(3, "App version", DataSources.getAppVersionName());
            tracker.setVisitVariables(dimensions.toString());
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void init(@NonNull Context context) {
        // Do nothing
    }

    @Override
    public boolean isReady() {
        return tracker != null;
    }

    @Override
    public void trackScreen(@NonNull String screenName) {
        if (tracker != null) {
            tracker.trackScreenView(screenName);
        }
    }

    @Override
    public void trackScreenEvent(@NonNull ScreenEvent action, @Nullable TrackingState state) {
        if (tracker != null) {
            // A null filter result drops the event. With DefaultEventFilter this keeps a null
            // state from reaching the state reads below; the background branch is the exception,
            // and it does not read state.
            if (filter.filter(action, state) == null) {
                return;
            }

            if (ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT.equals(action)) {
                TrackHelper.track().screen(state.getLoadedUrl()).with(tracker);
            } else if (ScreenEvent.APPLICATION_ENTERS_BACKGROUND_EVENT.equals(action)) {
                TrackHelper.track().screen("applicationDidEnterBackgroundOrTerminated").with(tracker);
                // Flushes pending hits immediately rather than leaving them for a later dispatch.
                tracker.dispatch();
            } else {
                // Any other screen event is reported under the root activity name, titled with the
                // screen title, which may be null.
                TrackHelper.track().screen(state.getRootActivity()).title(state.getScreenTitle()).with(tracker);
            }
        } else {
            ErrorReporter.logDebug("Matomo is null. Check initialization");
        }
    }

    @Override
    public void trackAction(@NonNull UserAction action, @Nullable TrackingState state) {
        // Do nothing
    }

    @Override
    public void setUserId(@Nullable String userId) {
        if (tracker != null) {
            tracker.setUserId(userId);
        }
    }
}
