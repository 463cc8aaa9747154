/*
 * Holds Syncable sources for one model type and runs them in bulk: merge calls load on each, while
 * export first starts one sync task per distinct tag and then calls sync on each. Both make sure
 * the calling thread has a Looper while the syncables run and quit it afterwards only if they
 * created it.
 */
package com.ralnoto.tracker.legacy.repository;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.activeandroid.Model;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.sync.TaskFactory;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Repository<T extends Model> {

    Collection<Syncable<T>> syncables = new ArrayList<>();

    Repository() {
    }

    private void subscribeTags() {

        // A HashSet removes duplicate tags, so syncables tagged "a", "a" and "" start a single
        // task for "a", because empty or null tags are skipped.
        Set<String> tags = new HashSet<>();

        // we are loading the tags from all syncables first,
        // then subscribing to the tags to make sure
        // each tag is only fetched once in case
        // more than one syncable has the same tag
        for (Syncable<T> s : syncables) {
            final String tag = s.getTag();
            if (!TextUtils.isEmpty(tag)) {
                tags.add(tag);
            }
        }

        List<Object> subscriptions = new ArrayList<>();

        for (String tag : tags) {
            // Each task is observed and subscribed right away; success results are dropped and
            // errors go to ErrorReporter.logException.
            subscriptions.add(TaskFactory.createTask(
                    tag,
                    true,
                    TrackerApplication.getInstance()
            ).observe().subscribe(success -> { /* ignore */ }, ErrorReporter::logException));
        }
    }

    public void merge() {

        boolean exists;

        // Looper.prepare throws if this thread already has a Looper, so it runs only when none
        // exists, and exists records whether quitting later falls to this method.
        if (Looper.myLooper() == null) {
            Looper.prepare();
            exists = false;
        } else {
            exists = true;
        }

        for (Syncable<T> s : syncables) {
            s.load();
        }

        if (!exists) {
            StringUtils.tryAccept(Looper.myLooper(), Looper::quit);
        }
    }

    @WorkerThread
    public void export() {

        subscribeTags();

        boolean exists;

        if (Looper.myLooper() == null) {
            Looper.prepare();
            exists = false;
        } else {
            exists = true;
        }

        for (Syncable<T> s : syncables) {
            s.sync();
        }

        if (!exists) {
            StringUtils.tryAccept(Looper.myLooper(), Looper::quit);
        }
    }
}
