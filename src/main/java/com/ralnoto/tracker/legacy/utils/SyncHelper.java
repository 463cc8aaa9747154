/*
 * Builds RxJava Observables that run catalog sync actions only for catalog data missing from the
 * local database, and returns an empty Observable when nothing is missing. The database checks run
 * when the method is called, not on subscription. syncAll covers activities and achievements,
 * syncProfile covers only activities, and syncRemaining covers challenge templates.
 */
package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.sync.CatalogAchievementsSyncAction;
import com.ralnoto.tracker.legacy.sync.CatalogActivitiesSyncAction;
import com.ralnoto.tracker.legacy.sync.SyncCatalogChallengeTemplateTask;

public class SyncHelper {

    public static <T> io.reactivex.Observable<T> syncAll() {
        io.reactivex.Observable observable = io.reactivex.Observable.empty();
        if (!LegacyDbUtils.hasCatalogActivities()) {
            observable = new CatalogActivitiesSyncAction(true).observe();
        }
        if (!LegacyDbUtils.hasCatalogAchievements()) {
            // When activities are already present this merges into the empty Observable, which
            // yields the achievements sync alone; otherwise the two streams are merged and their
            // emissions may interleave.
            observable = observable.mergeWith(new CatalogAchievementsSyncAction(true).observe());
        }
        return observable;
    }

    public static <T> io.reactivex.Observable<T> syncProfile() {
        io.reactivex.Observable observable = io.reactivex.Observable.empty();
        if (!LegacyDbUtils.hasCatalogActivities()) {
            observable = new CatalogActivitiesSyncAction(true).observe();
        }
        return observable;
    }

    public static <T> io.reactivex.Observable<T> syncRemaining() {
        io.reactivex.Observable observable = io.reactivex.Observable.empty();
        if (!LegacyDbUtils.hasChallengeTemplates()) {
            observable = new SyncCatalogChallengeTemplateTask().observe();
        }
        return observable;
    }

}
