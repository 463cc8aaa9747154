/*
 * Holds one process-wide priority queue of analytics events behind a lazily created singleton.
 * Events leave the queue in the order the comparator gives, which compares hash codes rather than
 * arrival time.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

public class AnalyticsHelper {

    private static volatile AnalyticsHelper instance;
    private final PriorityBlockingQueue<AnalyticsEvent> queue;

    private AnalyticsHelper() {
        Comparator<AnalyticsEvent> comparator = (lhs, rhs) -> lhs.hashCode() - rhs.hashCode();
        queue = new PriorityBlockingQueue<>(11, comparator);
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public synchronized static AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    @Nullable
    public AnalyticsEvent nextEvent() {
        try {
            // take blocks while the queue is empty. An interrupt or other failure is logged and
            // turned into a null return, which the service treats as a signal to stop.
            return this.queue.take();
        } catch (Exception e) {
            ErrorReporter.logThrowable("AnalyticsHelper", e);
        }
        return null;
    }
}
