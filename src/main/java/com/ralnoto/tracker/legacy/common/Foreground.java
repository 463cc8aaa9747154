/*
 * Tracks whether the app is in the foreground from ON_START and ON_STOP lifecycle events and
 * passes each change on to registered listeners. A single lazily created instance holds the
 * listener list. The foreground flag itself is static and starts as background. Every listener is
 * called in turn, and an exception from one is logged without stopping the others.
 */
package com.ralnoto.tracker.legacy.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Foreground implements LifecycleObserver {

    private static Foreground instance;

    private Foreground() {
    }

    /**
     * Lazy creation with no locking, so the first call creates the instance that every later call
     * returns.
     */
    public static Foreground getInstance() {
        if (instance == null) {
            instance = new Foreground();
        }

        return instance;
    }

    /**
     * Starts as true, so isInForeground reports false until the first ON_START arrives.
     */
    private static AtomicBoolean background = new AtomicBoolean(true);

    public static boolean isInForeground() {
        // This also returns false while getInstance has never been called, whatever the flag
        // holds.
        return instance != null && !background.get();
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }


    /**
     * A copy-on-write list lets listeners add or remove themselves during a dispatch without
     * breaking the loop.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        // Removing first means a listener added twice is held once and moves to the end of the
        // notification order.
        listeners.remove(listener);
        listeners.add(listener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void becameForeground() {
        ErrorReporter.logTrace("LIFECYCLE_OBSERVER went foreground");
        background.set(false);
        for (Listener listener : listeners) {
            try {
                listener.onBecameForeground();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void becameBackground() {
        ErrorReporter.logTrace("LIFECYCLE_OBSERVER went background");
        background.set(true);
        for (Listener listener : listeners) {
            try {
                listener.onBecameBackground();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
