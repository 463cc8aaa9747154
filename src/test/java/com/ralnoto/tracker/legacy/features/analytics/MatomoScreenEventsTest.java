/*
 * Robolectric tests of what reaches the Matomo tracker, read through reflection on MatomoTracker's
 * private tracker field. Robolectric builds a new application for each test, so each event count
 * starts afresh. One test starts a screen with a TrackingState parcel in its intent. The other
 * calls the analytics object directly with a URL state, a user action and a background event
 * without a state.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.resources.TrackerApplication;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.Tracker;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatomoScreenEventsTest {

    /**
     * Returns the tracker's event list; both tests count on it holding only what the test itself
     * caused.
     */
    private static List<Tracker.Event> trackedEvents() throws Exception {
        Field field = MatomoTracker.class.getDeclaredField("tracker");
        field.setAccessible(true);
        return ((Tracker) field.get(TrackerApplication.getInstance().getAnalytics())).getEvents();
    }

    @Test
    public void aScreenOpenedFromTheDrawerReportsItsNameToMatomo() throws Exception {
        // The referring NavigationDrawerActivity goes in as a Parceler-wrapped TrackingState under
        // BUNDLE_KEY, where the screen looks for its tracking state.
        Intent intent = new Intent(TrackerApplication.getAppContext(), LifestyleActivitiesActivity.class)
                .putExtra(TrackingState.BUNDLE_KEY, Parcels.wrap(TrackingState.ofRefer(NavigationDrawerActivity.class)));

        LifestyleActivitiesActivity activity = Robolectric.buildActivity(LifestyleActivitiesActivity.class, intent).setup().get();

        List<Tracker.Event> events = trackedEvents();
        // Opening the screen reports it exactly once.
        assertEquals(1, events.size());
        assertEquals(activity.getString(StringIds.lifestyleActivitiesScreenName), events.get(0).path);
    }

    @Test
    public void aLoadedPageGoesByItsUrlTheBackgroundEventNeedsNoStateAndActionsAreNotSent() throws Exception {
        AnalyticsTracker analytics = TrackerApplication.getInstance().getAnalytics();

        // A state holding only a URL is enough for the load-URL event, whose path becomes that
        // URL.
        analytics.trackScreenEvent(ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT, TrackingState.ofUrl("https://example.org/page"));
        // The count of 2 below shows that trackAction adds nothing to this tracker.
        analytics.trackAction(UserAction.VIEW_FEATURE_CLICKED, TrackingState.of(LifestyleActivitiesActivity.class, NavigationDrawerActivity.class));
        // The background event goes out even with a null state and gets a fixed path.
        analytics.trackScreenEvent(ScreenEvent.APPLICATION_ENTERS_BACKGROUND_EVENT, null);

        List<Tracker.Event> events = trackedEvents();
        assertEquals(2, events.size());
        assertEquals("https://example.org/page", events.get(0).path);
        assertEquals("applicationDidEnterBackgroundOrTerminated", events.get(1).path);
    }
}
