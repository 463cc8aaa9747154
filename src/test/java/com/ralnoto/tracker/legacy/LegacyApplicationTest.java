package com.ralnoto.tracker.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.resources.TrackerApplication;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsService;
import com.ralnoto.tracker.legacy.notifications.fcm.FcmMessagingService;
import com.ralnoto.tracker.legacy.receivers.BootCompletedReceiver;
import com.ralnoto.tracker.legacy.receivers.ShutdownReceiver;
import com.ralnoto.tracker.legacy.receivers.UpdateApplicationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyApplicationTest {

    @Test
    public void aStartedScreenBringsTheAppToTheForegroundAndItsStopSendsItBack() {
        ActivityController<LifestyleActivitiesActivity> screen = Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup();
        assertTrue(Foreground.isInForeground());

        screen.pause().stop();

        assertFalse(Foreground.isInForeground());
    }

    private static List<String> receiversOf(String action) {
        TrackerApplication app = TrackerApplication.getInstance2();
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, PackageManager.MATCH_DISABLED_COMPONENTS)) {
            names.add(info.activityInfo.name);
        }
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            names.add(info.serviceInfo.name);
        }
        return names;
    }

    @Test
    public void systemEventsReachTheReceiversAndServicesDeclaredForThem() {
        assertEquals(List.of(BootCompletedReceiver.class.getName()), receiversOf(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(List.of(ShutdownReceiver.class.getName()), receiversOf(Intent.ACTION_SHUTDOWN));
        assertEquals(List.of(UpdateApplicationReceiver.class.getName()), receiversOf(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(List.of(FcmMessagingService.class.getName()), receiversOf("com.google.firebase.MESSAGING_EVENT"));
        TrackerApplication app = TrackerApplication.getInstance2();
        assertEquals(AnalyticsService.class.getName(),
                app.getPackageManager().resolveService(new Intent(app, AnalyticsService.class), 0).serviceInfo.name);
    }
}
