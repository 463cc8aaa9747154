/*
 * Runs one background worker that drains the shared event queue and sends each event through the
 * application's tracker. onStartCommand starts a worker only when no executor exists. onCreate and
 * onDestroy flip the static running flag that the loop checks. onDestroy also interrupts the
 * worker, so a blocking take returns null and the loop ends.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnalyticsService extends Service {

    public static volatile boolean running;
    private ExecutorService executor;

    private void processEvents() {
        AnalyticsEvent event;
        // While the tracker is not ready, the loop sleeps ten seconds between checks instead of
        // taking from the queue.
        while (running && !executor.isShutdown()) {
            try {
                if (getTracker().isReady()) {
                    event = AnalyticsHelper.getInstance().nextEvent();
                    if (event != null) {
                        event.send(this);
                    } else {
                        // A null event comes from an interrupted or failed take. Clearing the
                        // executor before breaking lets a later start command launch a fresh
                        // worker.
                        executor = null;
                        stopSelf();
                        break;
                    }
                } else {
                    Thread.sleep(10000); // 10 secs
                }
            } catch (Exception exc) {
                // Send and sleep failures are only logged. The loop continues until the flag drops
                // or the executor reports shutdown.
                ErrorReporter.logException(exc);
            }
        }
        stopSelf();
    }

    @NonNull
    AnalyticsTracker getTracker() {
        return TrackerApplication.getInstance().getAnalytics();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            Runnable runnable = () -> processEvents();
            executor.execute(runnable);
        }
        // The system does not restart this service after killing it; it runs again only when
        // started again.
        return START_NOT_STICKY;
    }
}
