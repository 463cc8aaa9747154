/*
 * Uploads locally recorded workouts to the server and keeps their local sync flags and status
 * broadcasts in step. syncWorkout sends valid or already synced workouts through
 * ensureRemoteWorkout and then uploadWorkout. uploadWorkout posts one batch of unsynced trackpoint
 * and heart-rate samples plus the workout request, applies the returned move, and either schedules
 * another upload while batches remain or, once the server reports an end time, uploads comments
 * and media and marks the workout synced on success. Any other workout is patched through
 * updateWorkout. Outcomes go out as local broadcasts, and three static fields (the inconsistent id
 * set, the last origin id and the last throttled sync time) carry state across calls.
 */
package com.ralnoto.tracker.legacy.utils.sync;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.db.DBSegment;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Location;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.SamplesUploader;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.BatchIterator;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.SegmentUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkoutSyncManager {

    /**
     * Local ids of workouts the server rejected for too much energy; markInconsistent adds to it,
     * and a later successful finishUpload of the same id shows a toast and removes it.
     */
    private static Set<Long> inconsistentIds = new HashSet<>();

    /**
     * Sets the synced flag through updateWorkoutSync, and for a workout without an end time also
     * stores the active duration in seconds; integer division drops the remainder, so 90500 ms
     * becomes 90.0.
     */
    private static void markSynced(Workout workout) {
        WorkoutUtils.updateWorkoutSync(workout, targetWorkout -> {
            targetWorkout.setSynced(true);
            if (TextUtils.isEmpty(targetWorkout.getEndTime())) {
                Long dur = WorkoutUtils.activeDurationMillis(targetWorkout) / 1000;
                targetWorkout.setDuration(dur.doubleValue());
            }
        });
    }

    /**
     * Resolves the remote id of an uploaded workout, then runs {@code action}.
     */
    private static void ensureRemoteWorkout(Workout workout, Scheduler scheduler, boolean interactive, Action action) {
        boolean uploaded = workout.getUploaded();
        String originId = workout.getOriginId();
        // A workout without an origin id gets a fresh one stored first, so the server lookup below
        // has an id to query.
        if (StringUtils.isEmptyText(originId)) {
            originId = WorkoutUtils.generateWorkoutId();
            final String finalOriginId = originId;
            WorkoutUtils.updateWorkoutSync(workout, targetWorkout -> targetWorkout.setOriginId(finalOriginId));
        }
        // Only a workout already flagged uploaded but lacking a remote id asks the server for
        // moves under its origin id; otherwise action runs at once.
        if (StringUtils.isEmptyText(workout.getFenveriaId()) && uploaded) {
            WorkoutService.getInstance().getMovesForOrigin(originId, interactive)
                    .subscribeOn(scheduler)
                    .subscribeWith(new DisposableObserver<UserMovesResult>() {
                        // Runs after the lookup stream ends whether or not a move was found, so a
                        // missing remote id does not block the upload.
                        @Override
                        public void onComplete() {
                            try {
                                action.run();
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        }

                        @Override
                        public void onNext(UserMovesResult userMovesResult) {
                            // Only the first returned move is used; an empty or null result leaves
                            // the remote id unset.
                            if (userMovesResult != null && !StringUtils.isNullOrEmpty(userMovesResult.getData())) {
                                UserMove userMove = userMovesResult.getData().get(0);
                                if (userMove != null) {
                                    WorkoutUtils.updateWorkoutSync(workout, targetWorkout -> targetWorkout.setFenveriaId(userMove.getId()));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorReporter.logException(e);
                            // A network failure ends here with a failure broadcast and action does
                            // not run; any other error is logged and the upload still goes ahead.
                            if (ApiErrorUtils.isNetworkError(e)) {
                                sendStatusDetails(false, workout.getId(), workout.getFenveriaId(), e, false, null);
                            } else {
                                try {
                                    action.run();
                                } catch (Exception ex) {
                                    ErrorReporter.logException(ex);
                                }
                            }
                        }
                    });
        } else {
            // Flagging the workout uploaded before action runs means a later sync that still lacks
            // a remote id takes the lookup branch above.
            if (!uploaded) {
                WorkoutUtils.updateWorkoutSync(workout, targetWorkout -> targetWorkout.setUploaded(true));
            }
            try {
                action.run();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * Shows the toast only for ids in inconsistentIds, so workouts never flagged finish without
     * one.
     */
    private static void clearInconsistentId(Long workoutId) {
        if (inconsistentIds.contains(workoutId)) {
            ToastUtil.showToastOnMainThread(StringIds.inconsistentWorkoutSynced);
            inconsistentIds.remove(workoutId);
        }
    }

    /**
     * The current workout is left unsynced so it is tried again; any other rejected workout is
     * marked synced and the user is told it was rejected.
     */
    private static void markInactiveSynced(Workout workout) {
        if (!isActiveWorkout(workout)) {
            markSynced(workout);
            ToastUtil.showToastOnMainThread(StringIds.workoutRejected);
        }
    }

    /**
     * Too-much-energy errors go through markInconsistent, and the workout is marked synced when
     * that returns false; any other HTTP 400 marks it synced unless it is the current workout. A
     * failure broadcast is sent only for workouts that have an end time, and any exception here is
     * logged rather than thrown.
     */
    private static void handleSyncError(Throwable t, Workout workout, boolean isActive) {
        try {
            boolean energyTooLarge = ApiErrorUtils.isEnergyTooLarge(t);
            if (energyTooLarge) {
                if (!markInconsistent(workout, isActive)) {
                    markSynced(workout);
                }
            } else if (ApiErrorUtils.hasHttpStatus(t, 400)) {
                markInactiveSynced(workout);
            }
            if (!TextUtils.isEmpty(workout.getEndTime())) {
                sendStatusDetails(false, workout.getId(), workout.getFenveriaId(), t, energyTooLarge, null);
            }
        } catch (Throwable e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Uploads comments and media. On success it marks the workout synced, broadcasts success with
     * the move's self link and clears any inconsistent flag. On failure it broadcasts the same
     * link with a failed status and leaves the workout unsynced.
     */
    private static void finishUpload(UserMove userMove, Workout workout, Scheduler uiScheduler, boolean interactive) {
        uploadCommentsAndMedia(userMove, workout, uiScheduler, () -> {
            markSynced(workout);
            sendStatus(true, workout.getId(), workout.getFenveriaId(), LinkUrl.findRelativeUrl(userMove.getLinks(), "self"));
            clearInconsistentId(workout.getId());
        }, () -> sendStatus(false, workout.getId(), workout.getFenveriaId(), LinkUrl.findRelativeUrl(userMove.getLinks(), "self")), interactive);
    }

    /**
     * Always records the id. Returns true, keeping the workout unsynced, when it is the current
     * workout, or when it is not but isActive is set, in which case another upload is scheduled.
     * Otherwise returns false and the caller marks the workout synced.
     */
    private static boolean markInconsistent(Workout workout, boolean isActive) {
        boolean activeWorkout = isActiveWorkout(workout);
        inconsistentIds.add(workout.getId());
        if (!activeWorkout && isActive) {
            WorkoutUtils.scheduleUpload();
            return true;
        }
        return activeWorkout;
    }

    private static void sendStatus(boolean status, long workoutId, String fenveriaId, @Nullable String selflink) {
        sendStatusDetails(status, workoutId, fenveriaId, null, false, selflink);
    }

    /**
     * Builds the local broadcast that carries sync results; the throwable, remote id and self link
     * extras are added only when present, so receivers have to allow for their absence.
     */
    private static void sendStatusDetails(boolean status, long workoutId, String fenveriaId, @Nullable Throwable throwable, boolean isInconsistent, @Nullable String selflink) {
        Intent intent = new Intent("WORKOUT_REQUEST_STATUS_INTENT_FILTER");
        intent.putExtra("WORKOUT_REQUEST_STATUS", status);
        intent.putExtra("LOCAL_WORKOUT_ID", workoutId);
        intent.putExtra("WORKOUT_REQUEST_STATUS_IS_INCONSISTENT_WORKOUT", isInconsistent);
        if (throwable != null) {
            intent.putExtra("WORKOUT_REQUEST_STATUS_THROWABLE", throwable);
        }
        if (fenveriaId != null) {
            intent.putExtra("FENVERIA_WORKOUT_ID", fenveriaId);
        }
        if (!TextUtils.isEmpty(selflink)) {
            intent.putExtra("selflink", selflink);
        }
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance())
                .sendBroadcast(intent);
    }

    /**
     * Saves the move's location, if any, as a new Location row linked to this workout.
     */
    private static void saveLocation(UserMove userMove, Workout workout) {
        if (userMove.getLocation() != null) {
            Location location = com.ralnoto.tracker.legacy.model.beans.Location.toDbLocation(userMove.getLocation());
            location.workout = workout;
            location.save();
        }
    }

    /**
     * A move with a final end time is applied with applyMove; otherwise applyMoveToWorkout is used
     * with its flag set to true.
     */
    private static void applyUserMove(UserMove userMove, Workout workout, boolean hasCompleteEndTime) {
        if (hasCompleteEndTime) {
            WorkoutUtils.updateWorkoutSync(workout, targetWorkout -> WorkoutUtils.applyMove(userMove, targetWorkout));
        } else {
            WorkoutUtils.updateWorkoutSync(workout, targetWorkout ->
                    WorkoutUtils.applyMoveToWorkout(userMove, targetWorkout, true));
        }
    }

    /**
     * Returns false only when isDuplicateOrigin rejects the workout; every other path returns
     * true, including updateWorkout, whose result is always true. The return value therefore does
     * not report the outcome of the uploads.
     */
    public static boolean syncWorkout(Workout workout, Scheduler uiScheduler,
                                      boolean startAutoRecording, boolean interactive) {
        if (workout.getValid() || workout.getSynced()) {
            if (isDuplicateOrigin(workout)) {
                return false;
            }
            ensureRemoteWorkout(workout, uiScheduler, interactive, () -> {
                // Background walks, and session workouts that WorkoutUtils.isActiveWorkout does
                // not accept, are always uploaded with interactiveMode false, whatever
                // startAutoRecording says.
                boolean isWalk = "background".equals(workout.getType()) &&
                        "walking".equals(workout.getActivity());
                boolean isAutomatic = WorkoutUtils.isSessionWorkout(workout) && !WorkoutUtils.isActiveWorkout(workout);
                uploadWorkout(workout, startAutoRecording && !isAutomatic && !isWalk, uiScheduler, interactive);
            });
            return true;
        }
        return updateWorkout(workout, uiScheduler, startAutoRecording, interactive);
    }

    /**
     * Posts each unsynced, valid comment to the move's comments link. Comments lacking time or
     * text are marked invalid without a request. A post that fails for a reason other than the
     * network marks the comment invalid so it is not retried, and a successful post marks it
     * synced.
     */
    private static Observable<Comment> buildCommentUploads(final UserMove userMove, Workout workout,
                                                           boolean interactive) {
        List<DbComment> dbComments = WorkoutQueries.findUnsyncedComments(workout);
        List<Observable<Comment>> observables = new ArrayList<>();
        for (DbComment dbComment : StringUtils.emptyIfNull(dbComments)) {
            final PostCommentRequest postCommentRequest = new PostCommentRequest.PostCommentRequestBuilder()
                    .text(dbComment.text())
                    .time(dbComment.time())
                    .build();
            if (StringUtils.isEmptyText(postCommentRequest.getTime()) || StringUtils.isEmptyText(postCommentRequest.getText())) {
                dbComment.setValid(false).save();
                continue;
            }
            Observable<Comment> observable = ApiManager.getInstance().getMoveService(interactive)
                    .postComment(LinkUrl.toRelativeUrl(LinkUrl.findHref(userMove.getLinks(), "http://fenveria.com/rels#comments")), postCommentRequest)
                    .doOnError(throwable -> {
                        if (!ApiErrorUtils.isNetworkError(throwable)) {
                            dbComment.setValid(false).save();
                        }
                    })
                    .doOnNext(comment -> dbComment.setSynced(true).save());
            observables.add(observable);
        }
        // mergeDelayError lets every post run before any error is passed on, and defaultIfEmpty
        // emits one placeholder Comment when there was nothing to post.
        return Observable.mergeDelayError(observables).defaultIfEmpty(new Comment());
    }

    public static Observable<Medium> uploadMedia(Workout workout) {
        return buildMediaUploads(workout, true);
    }

    /**
     * Uploads each unsynced media item to the workout's media link as one merged stream, which
     * delays errors until all uploads end and emits a placeholder Medium when nothing is uploaded.
     */
    public static Observable<Medium> buildMediaUploads(Workout workout, boolean interactive) {
        List<Observable<Medium>> observables = new ArrayList<>();
        List<WorkoutMedia> mediaObjects = WorkoutQueries.findUnsyncedMedia(workout);
        if (StringUtils.hasItems(mediaObjects)) {
            String mediaUrl = workout.getMedia();
            // Without a media link, which uploadWorkout takes from the server's move, no upload is
            // made and the media stay unsynced for a later pass.
            if (TextUtils.isEmpty(mediaUrl)) {
                return Observable.mergeDelayError(observables).defaultIfEmpty(new Medium());
            }

            for (WorkoutMedia workoutMedia : mediaObjects) {
                // A media item with no URI text is uploaded with a null Uri.
                Uri mediaUri = StringUtils.mapOrDefault(workoutMedia.getUriText(), Uri::parse, null);
                Observable<Medium> observable = ApiService.getInstance().uploadPhoto(TrackerApplication.getInstance(), mediaUrl,
                        workout.getTime(), mediaUri, workoutMedia.isTemporary(), interactive)
                        .doOnNext(medium -> {
                            if (medium == null) {
                                return;
                            }

                            final List<Format> formats = medium.getFormats();
                            final String imageHref = Format.getHrefByTypeSafely(Format.Type.IMAGE, formats);
                            if (!TextUtils.isEmpty(imageHref))
                                workoutMedia.setImage(imageHref);

                            final String thumbnailHref = Format.getHrefByTypeSafely(Format.Type.THUMBNAIL, formats);
                            if (!TextUtils.isEmpty(thumbnailHref))
                                workoutMedia.setThumbnail(thumbnailHref);

                            final String sourceHref = Format.getHrefByTypeSafely(Format.Type.SOURCE, formats);
                            if (!TextUtils.isEmpty(sourceHref))
                                workoutMedia.setSource(sourceHref);

                            final String selfLink = LinkUrl.findHref(medium.getLinks(), "self");
                            if (!TextUtils.isEmpty(selfLink))
                                workoutMedia.setSelfLink(selfLink);

                            workoutMedia.setSynced(true);
                            workoutMedia.saveWithoutNotifyingContentResolver();
                        })
                        .doOnError(ErrorReporter::logException);
                observables.add(observable);
            }
        }
        return Observable.mergeDelayError(observables).defaultIfEmpty(new Medium());
    }

    /**
     * Time of the last throttled step upload in epoch millis; it starts at zero, so the first call
     * always proceeds.
     */
    private static long lastSyncTime;

    /**
     * Uploads step samples for the given workouts at most once per 60 seconds, so a call 30
     * seconds after the previous one does nothing. The workouts are marked synced on success and
     * on any non-network failure, so only network errors leave them for a retry.
     */
    public static void syncWorkoutsThrottled(List<Workout> workoutsToSync) {
        if (System.currentTimeMillis() - lastSyncTime > 60 * 1000) {
            List<com.ralnoto.tracker.legacy.model.beans.samples.Sample> steps = SamplesUploader.SampleConverter.toStepSamples(workoutsToSync);
            SamplesUploader.getInstance().uploadSamples(steps, false)
                    .subscribe(o -> {
                        for (Workout workout : workoutsToSync) {
                            markSynced(workout);
                        }
                    }, throwable -> {
                        if (!ApiErrorUtils.isNetworkError(throwable)) {
                            for (Workout workout : workoutsToSync) {
                                markSynced(workout);
                            }
                        }
                    });
            // The timer restarts when the upload is started, not when it finishes, so even a
            // failed upload holds off further calls for a minute.
            lastSyncTime = System.currentTimeMillis();

            //cleanup
            WorkoutQueries.deleteOldBackgroundWalks(2);
        }
    }

    /**
     * Origin id of the last workout accepted by WorkoutUtils.isActiveWorkout that syncWorkout let
     * through; isDuplicateOrigin reads and clears it.
     */
    private static String lastOriginId;


    /**
     * Sends one batch of unsynced trackpoints and heart-rate samples, then the workout request
     * itself. While either iterator still holds rows, the request goes without an end time or
     * segments, and another upload is scheduled to continue.
     */
    private static void uploadWorkout(final Workout workout, final boolean interactiveMode, Scheduler scheduler, boolean interactive) {
        final BatchIterator<Trackpoints> trackpointsIterator = new BatchIterator<>(WorkoutQueries.unsyncedTrackpointsQuery(workout));
        final BatchIterator<HeartrateTimeseries> heartrateIterator = new BatchIterator<>(WorkoutQueries.unsyncedHeartrateQuery(workout));

        final List<Trackpoints> trackpoints = trackpointsIterator.next();
        // Heart-rate rows get origin ids before conversion, so every uploaded heart sample carries
        // one.
        final List<HeartrateTimeseries> heartratePoints = assignOriginIds(heartrateIterator.next());

        final List<com.ralnoto.tracker.legacy.model.beans.samples.Sample> samples = SamplesUploader.SampleConverter.toLocationSamples(trackpoints);
        samples.addAll(SamplesUploader.SampleConverter.toHeartSamples(heartratePoints));

        final boolean stillHasOpenBatches = trackpointsIterator.hasNext() || heartrateIterator.hasNext();
        final String endTime = stillHasOpenBatches ? null : workout.getEndTime();
        final UploadWorkoutRequest uploadWorkoutRequest = new UploadWorkoutRequest(workout, endTime);

        final List<DBSegment> segmentsToUpload = new ArrayList<>();
        // Segments go only with the final batch. If segment rows exist but none is finished, the
        // method returns without uploading anything, so the samples wait until a segment has an
        // end time.
        if (!stillHasOpenBatches && WorkoutQueries.hasSegments(workout)) {
            segmentsToUpload.addAll(WorkoutQueries.findSegments(workout));
            if (segmentsToUpload.isEmpty()) {
                return;
            }
            uploadWorkoutRequest.setSegments(SegmentUtils.toUploadSegments(segmentsToUpload));
        }

        SamplesUploader.getInstance().uploadSamples(samples, interactive)
                .onErrorResumeNext(throwable -> {
                    ErrorReporter.logException(throwable);

                    if (ApiErrorUtils.isNetworkError(throwable)) {
                        return Observable.error(throwable);
                    } else {
                        return Observable.just(Boolean.FALSE);
                    }
                }).flatMap(aBoolean -> {
                    // Both lists go through saveSyncedModels before the workout request, even when
                    // the sample upload fell back to false.
                    LegacyDbUtils.saveSyncedModels(trackpoints);
                    LegacyDbUtils.saveSyncedModels(heartratePoints);
                    return WorkoutService.getInstance().uploadWorkoutAuto(uploadWorkoutRequest,
                            interactiveMode, interactive);
                }).doFinally(() -> resyncIfInvalid(interactiveMode, workout, scheduler, interactive))
                .subscribeOn(scheduler)
                .subscribeWith(new DisposableObserver<UserMove>() {
                    @Override
                    public void onNext(UserMove userMove) {
                        // hasCompletedEnd is true only when no batches remain and the move has an
                        // end time, and it picks which apply method runs.
                        applyUserMove(userMove, workout, hasCompletedEnd(userMove, stillHasOpenBatches));
                        // The media link set here is what buildMediaUploads reads during
                        // finishUpload, so it has to be set before that call.
                        workout.setMedia(LinkUrl.findRelativeUrl(userMove.getLinks(), "http://fenveria.com/rels#media"));
                        saveLocation(userMove, workout);

                        // Flags the segments sent in this request as synced in one transaction on
                        // the Segments table; if an update throws, the error is logged and the
                        // transaction ends without being marked successful.
                        SQLiteDatabase db = Cache.openDatabase();
                        ActiveAndroid.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            for (int i = 0; i < segmentsToUpload.size(); i++) {
                                values.put("Synced", Boolean.TRUE);
                                db.update("Segments", values, "_id=" + segmentsToUpload.get(i).getId(), null);
                            }

                            ActiveAndroid.setTransactionSuccessful();
                        } catch (Exception e) {
                            ErrorReporter.logException(e);
                        } finally {
                            ActiveAndroid.endTransaction();
                        }


                        // While batches remain, another upload is scheduled. Otherwise comments
                        // and media follow only once the server's move has an end time, and a move
                        // without one leaves the workout unsynced.
                        if (stillHasOpenBatches) {
                            WorkoutUtils.scheduleUpload();
                        } else if (hasCompletedEnd(userMove, false)) {
                            finishUpload(userMove, workout, scheduler, interactive);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ErrorReporter.logException(t);
                        // stillHasOpenBatches is passed as the isActive argument of
                        // handleSyncError and markInconsistent.
                        handleSyncError(t, workout, stillHasOpenBatches);
                    }

                    @Override
                    public void onComplete() {
                        // After a successful upload, the cached workout list is expired and synced
                        // workouts older than seven days are purged.
                        CacheManager.instance.expire(AnalyticsEvent.GET_WORKOUTS);
                        WorkoutQueries.deleteOldSyncedWorkouts(7);
                    }

                    private boolean hasCompletedEnd(@NonNull UserMove userMove, boolean hasBatches) {
                        return !hasBatches && !TextUtils.isEmpty(userMove.getEndTime());
                    }
                });
    }

    /**
     * Merges comment and media uploads. A network error runs onError, while any other error is
     * swapped for a placeholder item so that onSuccess still runs once the stream completes.
     */
    private static void uploadCommentsAndMedia(UserMove userMove, Workout workout,
                                               Scheduler uiScheduler, Action onSuccess,
                                               Action onError, boolean interactive) {
        Observable.mergeDelayError(buildCommentUploads(userMove, workout, interactive),
                buildMediaUploads(workout, interactive))
                .onErrorResumeNext(throwable -> {
                    if (ApiErrorUtils.isNetworkError(throwable)) {
                        return Observable.error(throwable);
                    }
                    return Observable.just(new NullableBox());
                })
                .subscribeOn(uiScheduler)
                .subscribe(o -> {
                            // not using
                        },
                        throwable -> {
                            ErrorReporter.logException(throwable);
                            onError.run();
                        },
                        onSuccess);
    }

    /**
     * Reads the stored row again because the workout may have been marked invalid while the upload
     * ran; if so, its synced flag is cleared and the server copy is patched through updateWorkout.
     */
    private static void resyncIfInvalid(final boolean startAutoRecording, Workout workout, Scheduler scheduler, boolean interactive) {
        Workout currentWorkout = new Select().from(Workout.class)
                .where("_id = ?", workout.getId())
                .executeSingle();
        if (currentWorkout != null && !currentWorkout.getValid()) {
            WorkoutUtils.updateWorkoutSync(workout, targetWorkout -> targetWorkout.setSynced(false));
            updateWorkout(workout, scheduler, startAutoRecording, interactive);
        }
    }

    /**
     * Patches the server copy through its self link. A failure always broadcasts failure and,
     * unless it is a network error, marks the workout synced so it is not retried; a success
     * broadcasts success and marks the workout synced on completion. Without a self link there is
     * nothing to patch, so the workout is marked synced and success is reported at once.
     */
    private static boolean updateWorkout(Workout workoutToPatch,
                                         Scheduler scheduler, boolean startAutoRecording, boolean interactive) {
        String originalSelf = workoutToPatch.getSelf();
        if (!TextUtils.isEmpty(originalSelf)) {
            ApiService.getInstance().patchWorkout(LinkUrl.ensureAbsolute(originalSelf), startAutoRecording, interactive)
                    .subscribeOn(scheduler)
                    .subscribeWith(new DisposableObserver<Object>() {
                        @Override
                        public void onError(Throwable t) {
                            ErrorReporter.logException(t);
                            sendStatusDetails(false, workoutToPatch.getId(), workoutToPatch.getFenveriaId(), t, false, null);
                            if (!ApiErrorUtils.isNetworkError(t)) {
                                markSynced(workoutToPatch);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            CacheManager.instance.expire(AnalyticsEvent.GET_WORKOUTS);
                            sendStatus(true, workoutToPatch.getId(), workoutToPatch.getFenveriaId(), null);
                        }

                        @Override
                        public void onComplete() {
                            markSynced(workoutToPatch);
                        }
                    });
        } else {
            markSynced(workoutToPatch);
            sendStatus(true, workoutToPatch.getId(), workoutToPatch.getFenveriaId(), null);
        }

        return true;
    }

    @NonNull
    private static List<HeartrateTimeseries> assignOriginIds(@NonNull List<HeartrateTimeseries> heartrateList) {
        for (HeartrateTimeseries heartrate : heartrateList) {
            if (TextUtils.isEmpty(heartrate.getOriginId())) {
                heartrate.setOriginId(WorkoutUtils.generateUuid());
                heartrate.save();
            }
        }
        return heartrateList;
    }

    /**
     * For a workout that WorkoutUtils.isActiveWorkout accepts, returns true when its origin id
     * equals the one remembered from the previous such call, and otherwise remembers it, so
     * syncing the same recording twice in a row rejects the second call. For any other workout it
     * returns false and clears the remembered id if it matches.
     */
    private static boolean isDuplicateOrigin(Workout workout) {
        if (!WorkoutUtils.isActiveWorkout(workout)) {
            if (workout.getOriginId() != null && workout.getOriginId().equals(lastOriginId)) {
                lastOriginId = null;
            }
        } else {
            String id = workout.getOriginId();
            if (id != null && id.equals(lastOriginId)) {
                return true;
            }
            lastOriginId = workout.getOriginId();
        }
        return false;
    }

    /**
     * True only when a current workout exists and has the same local id; a workout without an id
     * never matches.
     */
    private static boolean isActiveWorkout(Workout workout) {
        Long id = workout.getId();
        Model currentWorkout = WorkoutUtils.currentWorkoutOrNull();
        return currentWorkout != null && id != null && id.equals(currentWorkout.getId());
    }
}
