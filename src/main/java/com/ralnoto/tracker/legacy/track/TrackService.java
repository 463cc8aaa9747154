/*
 * Runs a workout recording as an Android foreground service, driven by action intents sent from
 * its static helpers, the notification buttons and restore alarms. Start, pause, resume, update
 * and stop write the workout's timing to app settings (start time, accumulated pause, paused flag,
 * active workout id), so a recreated process can rebuild its state through the restore action.
 * Location fixes go to the single static LocationLimitListener. It checks speed and a GPS-silence
 * timeout, smooths fixes through AdaptiveTimedAverageGpsFilter, stores trackpoints and updates the
 * workout row. Timers send an update every 29 s, grow the pause duration every second while
 * paused, and an Rx interval uploads workouts every 120 s.
 */
package com.ralnoto.tracker.legacy.track;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutEndTime;
import com.ralnoto.tracker.legacy.model.events.TrackLimitationEvent;
import com.ralnoto.tracker.legacy.model.events.TrackOutOfRangeEvent;
import com.ralnoto.tracker.legacy.model.events.TrackStartEvent;
import com.ralnoto.tracker.legacy.model.events.WorkoutRestoredEvent;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.sync.WorkoutUploadAction;
import com.ralnoto.tracker.legacy.receivers.BootCompletedReceiver;
import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.SegmentUtils;
import com.ralnoto.tracker.legacy.ExtraResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.notifications.core.NotificationChannelType;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public class TrackService extends Service {


    /**
     * Every startForeground call uses this id, so each new notification replaces the previous one
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 101;
    /**
     * Static and created when the class loads; its constructor already arms the GPS timeout, and
     * the same instance receives every location fix for the life of the process.
     */
    private static LocationLimitListener speedChecker = new LocationLimitListener();
    /**
     * Both flags are volatile because timer threads, location callbacks and other components read
     * them through the static accessors.
     */
    private static volatile boolean isTracking;
    private static volatile boolean limitReached;
    private static io.nlopez.smartlocation.SmartLocation locationClient;
    /**
     * Static so that the static checkLimit can cancel it when the duration limit is hit.
     */
    private static Timer syncTimer;
    /**
     * Cleared in onDestroy and recreated on demand by getLocationFilter.
     */
    private static AdaptiveTimedAverageGpsFilter locationFilter;
    /**
     * Listeners are held weakly so registering does not keep them alive; the copy-on-write set
     * lets notifyLocationListeners remove entries while it iterates.
     */
    private static CopyOnWriteArraySet<WeakReference<OnLocationUpdatedListener>> locationListeners = new CopyOnWriteArraySet<>();
    private static CopyOnWriteArraySet<WeakReference<OnLocationUpdatedListener>> limitListeners = new CopyOnWriteArraySet<>();
    /**
     * Baseline fix for speed and "better location" checks; setting it to null makes the next
     * accepted fix the new baseline.
     */
    private static Location lastLocation;
    private Timer pauseTimer;
    private PowerManager.WakeLock wakeLock;
    private SensorManager sensorManager;
    /**
     * Set by MotionTriggerListener and reset by the re-arm timer in initSensors; stays true when
     * only the accelerometer is available.
     */
    private boolean sensorFired = false;
    private Sensor sensor;
    private TriggerEventListener triggerListener;
    private Timer triggerTimer;
    private io.reactivex.disposables.Disposable subscription;
    private String status = "";

    /**
     * Delivers the location to each live listener. With notifier true, every entry is removed
     * after delivery, so each registration receives one location. With false, only entries whose
     * referent was collected are removed. Iteration runs over a snapshot of the copy-on-write set,
     * so the removals cause no ConcurrentModificationException.
     */
    private static void notifyLocationListeners(Location currentLocation, CopyOnWriteArraySet<WeakReference<OnLocationUpdatedListener>> listeners, boolean notifier) {

        if (!listeners.isEmpty()) {
            for (WeakReference<OnLocationUpdatedListener> list : listeners) {
                OnLocationUpdatedListener listener = list.get();
                if (listener != null) {
                    listener.onLocationUpdated(currentLocation);
                }
                if (notifier || listener == null) {
                    listeners.remove(list);
                }
            }
        }
    }

    /**
     * Lazily creates the shared filter, because onDestroy nulls it and the next fix must find a
     * fresh one.
     */
    private static AdaptiveTimedAverageGpsFilter getLocationFilter() {
        if (locationFilter == null) {
            locationFilter = new AdaptiveTimedAverageGpsFilter();
        }
        return locationFilter;
    }

    /**
     * Starts from the speed the fix reports itself. If a second location is given, it uses the
     * value DataSources.computeSpeedBetween derives from the two fixes instead.
     */
    private static float computeSpeed(@NonNull Location stopTime, @Nullable Location elapsedTime) {

        float speed = stopTime.getSpeed();
        if (elapsedTime != null) {
            speed = (float)DataSources.computeSpeedBetween(stopTime, elapsedTime);
        }

        return speed;

    }

    /**
     * Active time is now minus start minus accumulated pause, or 0 when no start time is stored.
     * Example: start 1,000,000, pause 60,000, now 1,660,000 gives 600,000 ms.
     */
    public static long getElapsedTime() {

        long elapsedTime = 0;

        long startTime = TrackerApplication.getInstance().getSettings().getActiveWorkoutStartTime();
        long pauseTime = TrackerApplication.getInstance().getSettings().getActiveWorkoutPauseDuration();

        if (startTime != 0) {
            elapsedTime = System.currentTimeMillis() - startTime - pauseTime;
        }

        return elapsedTime;
    }

    /**
     * On API 26+ the restore action must start the service as a foreground service, so
     * getForegroundService is used there; older versions use a plain service PendingIntent with a
     * different request code and update flag. Both the periodic alarm and onTaskRemoved fire this
     * intent.
     */
    public static PendingIntent getRestorePendingIntent(Context pCxt) {

        PendingIntent restorePendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            restorePendingIntent = PendingIntent.getForegroundService(
                    pCxt,
                    0,
                    new Intent(pCxt, TrackService.class).setAction(
                            "com.ralnoto.tracker.legacy.service.action.restore"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            restorePendingIntent = PendingIntent.getService(
                    pCxt,
                    1,
                    new Intent(pCxt, TrackService.class).setAction(
                            "com.ralnoto.tracker.legacy.service.action.restore"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return restorePendingIntent;
    }

    /**
     * Dispatches on the intent action. An unknown action does nothing except the final alarm
     * check.
     */
    private void handleAction(Intent intent) {
        if ("com.ralnoto.tracker.legacy.service.action.start_foreground".equals(intent.getAction())) {
            // A workout id still stored from an earlier run is finished and cleared before a new
            // workout is created, so two workouts are never active in settings at once.
            if (hasActiveWorkout()) {
                endRestoredWorkout();
            }
            startTracking();
        } else if ("com.ralnoto.tracker.legacy.service.action.stop".equals(intent.getAction())) {
            stopTracking(false);
        } else if ("com.ralnoto.tracker.legacy.service.action.pause".equals(intent.getAction())) {
            pause(false);
        } else if ("com.ralnoto.tracker.legacy.service.action.notification_stop".equals(intent.getAction())) {
            pause(true);
        } else if ("com.ralnoto.tracker.legacy.service.action.start".equals(intent.getAction())) {
            // A user resume clears the stopped flag, but it does not resume while the duration
            // limit set by checkLimit is in force.
            TrackerApplication.getInstance().getSettings().setActiveWorkoutStopped(false);
            if (!isLimitReached()) {
                resume();
            }
        } else if ("com.ralnoto.tracker.legacy.service.action.update".equals(intent.getAction())) {
            update();
        } else if ("com.ralnoto.tracker.legacy.service.action.restore".equals(intent.getAction())) {
            de.greenrobot.event.EventBus.getDefault().post(new WorkoutRestoredEvent());
            restore();

        } else if ("com.ralnoto.tracker.legacy.service.action.start_location_updates".equals(intent.getAction())) {
            startLocationUpdates();
        }

        // With no active workout there is nothing to restore, so the periodic restore alarm is
        // cancelled.
        if (!hasActiveWorkout()) {
            schedulePeriodicCheck(this, false);
        }
    }

    /**
     * Moves the workout to a new segment, records the pause moment in settings, ends the current
     * segment and stops location updates unless a limit pause needs them. It then starts the pause
     * timer and announces the state. onNotification is passed through in the TrackStartEvent.
     */
    private void pause(Boolean onNotification) {

        Workout workout = WorkoutUtils.currentWorkoutOrNull();
        if (workout != null) {
            ActiveAndroid.beginTransaction();
            try {
                // Incrementing the segment means trackpoints saved after resume are stored under a
                // new segment number.
                workout.setCurrentSegment(workout.getCurrentSegment() + 1);
                workout.save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            WorkoutUtils.scheduleUpload();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long pauseDuration = TrackerApplication.getInstance().getSettings().getActiveWorkoutPauseDuration();

        TrackerApplication.getInstance().getSettings().setActiveWorkoutPaused(true);
        TrackerApplication.getInstance().getSettings().setWorkoutLastPauseTime(currentTimeMillis);
        // The pause timer later subtracts this value from the current time to get the total pause.
        // Example: paused at 10,000,000 with 100,000 already paused stores 9,900,000; five seconds
        // later the timer computes 10,005,000 − 9,900,000 = 105,000.
        TrackerApplication.getInstance().getSettings().setWorkoutActiveDuration(currentTimeMillis - pauseDuration);


        SegmentUtils.endSegment(workout, DateUtil.formatUtc(new Date(currentTimeMillis)), true);
        // During a speed-limit pause the baseline is kept, so the next fix's speed is still
        // measured against the last real position when deciding whether to resume.
        if (!speedChecker.isSpeedLimitActive()) {
            lastLocation = null;
        }
        if (locationFilter != null) {
            locationFilter.reset();
        }
        if (locationClient != null) {

            // Location updates keep running during a pause caused by the speed or GPS limit. A new
            // fix is what ends that pause automatically in onLocationUpdated and scheduleTimeout.
            if (!speedChecker.isSpeedLimitActive() && !speedChecker.hasGpsLimit()) {
                locationClient.location().stop();
            }
        }

        // The motion trigger is cancelled only when it was registered, which happens only on
        // devices with a significant-motion sensor.
        if (isTrackingActiveRegistered()) {
            sensorManager.cancelTriggerSensor(triggerListener, sensor);
        }

        // While paused, the pause timer grows the stored pause duration each second.
        startPauseTimer();
        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(isTracking, onNotification));

    }

    /**
     * Rebuilds the runtime pieces after the process or service was recreated: the heart-rate
     * receiver, then either the pause timer or location updates according to the persisted paused
     * flag, then the notification and sync timer. Does nothing when no current workout row exists.
     * Synchronized so that overlapping restore intents do not interleave.
     */
    private synchronized void restore() {

        Workout workout = WorkoutUtils.currentWorkoutOrNull();

        if (workout != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NEW_MEASUREMENT");
            LocalBroadcastManager.getInstance(this).registerReceiver(measurementReceiver, filter);

            if (isPaused()) {
                startPauseTimer();
            } else {
                if (isTrackingAllowed()) {
                    startLocationUpdates();
                }
            }

            WorkoutUtils.scheduleUpload();
            startForeground(NOTIFICATION_ID, buildNotification());
            startSyncTimer();
        }
    }

    /**
     * Clears the paused flag, restarts location updates and the motion trigger, opens a new
     * segment, stops the pause timer and shows the running notification.
     */
    private void resume() {

        TrackerApplication.getInstance().getSettings().setActiveWorkoutPaused(false);

        if (isTrackingAllowed()) {
            startLocationUpdates();

            // After a speed-limit pause, the resume time is handed to the validator.
            if (speedChecker.isSpeedLimitActive()) {
                speedChecker.markStart(System.currentTimeMillis());
            }
            // After a GPS-limit pause, the 30-minute watchdog is re-armed and the GPS flag is kept
            // set.
            if (speedChecker.hasGpsLimit()) {
                speedChecker.scheduleTimeout(LocationLimitListener.GPS_TIMEOUT_MILLIS);
                speedChecker.setLimitState(true);
            }
        }

        if (isTrackingActiveRegistered()) {
            sensorManager.requestTriggerSensor(triggerListener, sensor);
        }

        SegmentUtils.startSegment(WorkoutUtils.currentWorkoutOrNull(), DateUtil.formatUtc(new Date(System.currentTimeMillis())));

        // Stopping the pause timer freezes the accumulated pause duration at its last stored
        // value.
        DataSources.cancelTimer(pauseTimer);
        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(true, null));
        startForeground(NOTIFICATION_ID, buildNotification());


    }

    /**
     * Begins a new workout. It enables the boot receiver, listens for heart-rate broadcasts,
     * starts GPS for route activities, persists the start time, creates the workout row and stores
     * its id, then starts the sync timer.
     */
    private void startTracking() {
        BootCompletedReceiver.enableComponent(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("NEW_MEASUREMENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(measurementReceiver, filter);

        if (isTrackingAllowed()) {
            startLocationUpdates();
            if (speedChecker != null) {
                speedChecker.scheduleTimeout(LocationLimitListener.GPS_TIMEOUT_MILLIS);
            }
        }

        // The start time must be stored before createWorkout, which reads it for the workout's
        // time field.
        TrackerApplication.getInstance().getSettings().setActiveWorkoutStartTime(System.currentTimeMillis());

        Workout workout = createWorkout();

        // Storing the id makes hasActiveWorkout true; resetState later sets it back to -1.
        TrackerApplication.getInstance().getSettings().setActiveWorkoutDatabaseId(workout.getId());
        WorkoutUtils.scheduleUpload();
        startSyncTimer();

        // isTracking is set in onCreate, which runs before the first onStartCommand.
        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(isTracking, null));

    }

    /**
     * Tears down everything started for the workout, finishes it, clears the persisted state and
     * stops the service. onRestore only changes how finishWorkout picks the end time and duration.
     */
    private void stopTracking(boolean onRestore) {

        if (wakeLock != null) {  // release wake lock
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        DataSources.cancelTimer(pauseTimer);
        DataSources.cancelTimer(syncTimer);
        DataSources.cancelTimer(triggerTimer);
        lastLocation = null;
        if (locationFilter != null) {
            locationFilter.reset();
        }
        if (locationClient != null) {
            locationClient.location().stop();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(measurementReceiver);
        if (isTrackingActiveRegistered()) {
            sensorManager.cancelTriggerSensor(triggerListener, sensor);
        }

        isTracking = false;
        limitReached = false;

        // finishWorkout runs before resetState because it reads the start time, pause duration,
        // last pause time and paused flag from settings.
        finishWorkout(onRestore);

        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(isTracking, null));
        resetState();
        // Clears the validator counters and cancels the pending GPS timeout without re-arming it.
        speedChecker.resetChecks();


        if (subscription != null) {
            subscription.dispose();
        }

        stopForeground(true);
        stopSelf();
    }

    /**
     * Called by the sync timer every 29 s. Closes the current segment with a false flag while
     * running, saves the active duration and checks the duration limit, all in one transaction. It
     * then refreshes the notification.
     */
    private void update() {

        ActiveAndroid.beginTransaction();
        try {
            Workout workout = WorkoutUtils.currentWorkoutOrNull();
            if (workout != null) {

                if (!isPaused()) {
                    SegmentUtils.endSegment(workout, DateUtil.formatUtc(new Date(System.currentTimeMillis())), false);

                }

                long duration = getElapsedTime();
                // Stored in seconds: 90,500 ms becomes 90.5.
                workout.setDuration(duration / 1000.0);
                workout.save();

                checkLimit(duration);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();

        }
        startForeground(NOTIFICATION_ID, buildNotification());

    }

    /**
     * Without a significant-motion sensor, the accelerometer is stored and sensorFired is held
     * true, and no trigger listener exists. With one, a one-shot trigger is requested and a timer
     * re-requests it every second after clearing sensorFired.
     */
    private void initSensors() {

        // based on significant motion sensor
        if (!hasSignificantMotionSensor()) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorFired = true;
        } else {
            triggerListener = new MotionTriggerListener();  // it's a trigger which is fired only once after the event arrives
            sensorManager.requestTriggerSensor(triggerListener, sensor);

            triggerTimer = new Timer();
            triggerTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    sensorFired = false;
                    sensorManager.requestTriggerSensor(triggerListener, sensor); //re-create trigger sensor to fire again
                }
            }, 0, 1000);  // do it every second
        }

    }

    private boolean hasSignificantMotionSensor() {
        // Also assigns the sensor field as a side effect, which initSensors relies on when it
        // requests the trigger.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        return sensor != null;
    }

    /**
     * GPS tracking needs the last chosen activity to be a route activity that the user has not
     * disabled GPS for. A failed activity lookup is logged and treated as not allowed.
     */
    public static boolean isTrackingAllowed() {
        try {
            String workoutActivity = TrackerApplication.getInstance().getSettings().getLastWorkoutActivity();
            return LegacyDbUtils.isRouteActivity(workoutActivity)
                    && !TrackerApplication.getInstance().getSettings().hasWorkoutDisabledGpsActivity(workoutActivity);
        } catch (LegacyDbUtils.NotFoundException pE) {
            ErrorReporter.logException(pE);
        }
        return false;
    }


    public static boolean isLimitReached() {
        return limitReached;
    }

    public static boolean isTrackingActive() {
        return isTracking;
    }

    /**
     * True only in the significant-motion branch of initSensors, because only that branch creates
     * triggerListener.
     */
    private boolean isTrackingActiveRegistered() {
        return sensorManager != null && triggerListener != null && sensor != null;
    }

    /**
     * resetState stores -1 to mean that no workout is active.
     */
    public static boolean hasActiveWorkout() {
        return -1 != TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId();
    }

    public static boolean isPaused() {
        return TrackerApplication.getInstance().getSettings().getActiveWorkoutPaused();
    }

    /**
     * After a reboot the workout cannot continue, so it is finished with the restore end-time
     * rules. Otherwise a restore intent is sent only when no service instance is tracking.
     */
    public static void restoreIfNeeded(Context context) {
        if (context != null && hasActiveWorkout()) {
            if (NetworkUtils.hasRebooted(context)) {
                stopIfNotTracking();
            } else if (!isTrackingActive()) {

                sendRestoreIntent(context);
            }
        }
    }

    /**
     * Finishes and clears the workout only when no service instance is running; a running service
     * handles this itself.
     */
    public static void stopIfNotTracking() {
        if (!isTrackingActive()) {
            finishWorkout(true);
            resetState();
            return;
        }

    }

    /**
     * Cancels the listener's Timer entirely; getTimer creates a new one when the next timeout is
     * scheduled.
     */
    private void releaseResources() {
        speedChecker.resetChecks();
        speedChecker.cancelTimeout();
    }

    /**
     * Matches by reference identity, so only the exact listener object registered is removed.
     */
    public static void removeLimitListener(OnLocationUpdatedListener listener) {
        for (WeakReference<OnLocationUpdatedListener> item : limitListeners) {
            if (item.get() == listener) {
                limitListeners.remove(item);
            }
        }
    }

    /**
     * Ends the last segment, writes a WorkoutEndTime row, then asynchronously sets the end time,
     * duration and unsynced flag on the workout. The end-time row is deleted only inside that
     * callback. Logs instead when no current workout exists.
     */
    private static void finishWorkout(boolean onRestore) {
        Workout workout = WorkoutUtils.currentWorkoutOrNull();

        if (workout != null) {
            // Elapsed time and end time are computed now, not in the callback, because callers
            // reset the settings right after this returns.
            long elapsedTime = getElapsedTime();

            long workoutLastPause = TrackerApplication.getInstance().getSettings().getWorkoutsLastPauseTime();
            long workoutStart = TrackerApplication.getInstance().getSettings().getActiveWorkoutStartTime();
            long workoutDuration = TrackerApplication.getInstance().getSettings().getActiveWorkoutPauseDuration();

            Date endTime = computeEndTime(onRestore, workoutLastPause, workoutStart, workoutDuration, workout);

            String pCurrentTime = DateUtil.formatUtc(endTime);

            SegmentUtils.endSegment(workout, pCurrentTime, true);


            WorkoutEndTime endTimeRow = new WorkoutEndTime.Builder().workout(workout).endTime(pCurrentTime).build();
            endTimeRow.save();

            WorkoutUtils.updateWorkoutAsync(workout.getId(), updatedWorkout -> {
                // On restore the duration saved earlier is kept, since getElapsedTime counts to
                // the current time and would include the period after the last update.
                if (!onRestore) {
                    updatedWorkout.setDuration(elapsedTime / 1000.0);
                }

                updatedWorkout.setEndTime(pCurrentTime);
                updatedWorkout.setSynced(false);
                updatedWorkout.save();

                endTimeRow.delete();

                WorkoutUtils.scheduleUpload();
            });

        } else {
            ErrorReporter.logDebug("Current workout is absent");
        }
    }

    /**
     * With onResume true, it replaces any earlier alarm with an inexact repeating RTC_WAKEUP alarm
     * that first fires after 300000 ms (five minutes) and then repeats at that interval, sending
     * the restore intent. With false, it only cancels the alarm.
     */
    private static void schedulePeriodicCheck(Context pContext, boolean onResume) {
        Object systemService = pContext.getSystemService(Context.ALARM_SERVICE);
        ErrorReporter.logNotice("Boot count: " + NetworkUtils.getBootCount(pContext));


        if (systemService != null && systemService instanceof AlarmManager) {
            AlarmManager alarmService = (AlarmManager) systemService;

            if (onResume) {
                alarmService.cancel(getRestorePendingIntent(pContext));

                BootCompletedReceiver.enableComponent(pContext);

                alarmService.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP, 300000L + System.currentTimeMillis(),
                        300000L,
                        getRestorePendingIntent(pContext));

                ErrorReporter.logNotice("-> schedulePeriodicAlarmServiceChecker ");
            } else {
                alarmService.cancel(getRestorePendingIntent(pContext));
                ErrorReporter.logNotice("-> schedulePeriodicAlarmServiceChecker false");
            }
        }
    }

    /**
     * Only an explicit true selects the notification_stop action, which pauses with onNotification
     * true; null or false selects the plain pause.
     */
    public static void sendPauseIntent(Context pCxt, Boolean isService) {
        Intent pauseIntent = new Intent(pCxt, TrackService.class);
        if (isService != null && isService) {
            pauseIntent.setAction("com.ralnoto.tracker.legacy.service.action.notification_stop");
        } else {
            pauseIntent.setAction("com.ralnoto.tracker.legacy.service.action.pause");
        }

        // Sent with startForegroundService, so onStartCommand calls startForeground on API 26+ to
        // meet the foreground deadline.
        ContextCompat.startForegroundService(pCxt, pauseIntent);
    }

    public static void sendRestoreIntent(Context pCxt) {
        Intent pauseIntent = new Intent(pCxt, TrackService.class);
        pauseIntent.setAction("com.ralnoto.tracker.legacy.service.action.restore");
        ContextCompat.startForegroundService(pCxt, pauseIntent);
    }

    public static void sendStartIntent(Context pCxt) {
        Intent startIntent = new Intent(pCxt, TrackService.class);
        startIntent.setAction("com.ralnoto.tracker.legacy.service.action.start");
        ContextCompat.startForegroundService(pCxt, startIntent);
    }

    /**
     * The restore alarm is scheduled before the service is asked to start, so a killed service can
     * still be restored.
     */
    public static void startTrackingService(Context pContext) {
        schedulePeriodicCheck(pContext, true);

        Intent i = new Intent(pContext, TrackService.class);
        i.setAction("com.ralnoto.tracker.legacy.service.action.start_foreground");
        ContextCompat.startForegroundService(pContext, i);
    }

    /**
     * Even the stop request goes through startForegroundService, so the service is created and
     * reaches stopTracking if it was not running.
     */
    public static void stopTrackingService(Context pContext) {
        schedulePeriodicCheck(pContext, false);
        Intent i = new Intent(pContext, TrackService.class);
        i.setAction("com.ralnoto.tracker.legacy.service.action.stop");
        ContextCompat.startForegroundService(pContext, i);
    }

    public static void stopIfTracking(Context context) {
        if (isTrackingActive()) {
            stopTrackingService(context);
            return;
        }

    }

    public static void sendUpdateIntent(Context pContext) {

        Intent i = new Intent(pContext, TrackService.class);
        i.setAction("com.ralnoto.tracker.legacy.service.action.update");
        ContextCompat.startForegroundService(pContext, i);
    }


    /**
     * Binding is not supported; the service is controlled only through start intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Replaces any previous sync timer. The first update comes after 3 s, then one every 29 s.
     */
    private void startSyncTimer() {

        DataSources.cancelTimer(syncTimer);
        syncTimer = new Timer();
        syncTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                sendUpdateIntent(TrackerApplication.getInstance());
            }
        }, TimeUnit.SECONDS.toMillis(3), TimeUnit.SECONDS.toMillis(29));

    }

    /**
     * Each second, while paused, it recomputes the total pause as now minus the active-duration
     * mark set in pause. It writes the total to settings and the workout row and refreshes the
     * notification. Runs on the Timer's thread.
     */
    private void startPauseTimer() {
        DataSources.cancelTimer(pauseTimer);
        pauseTimer = new Timer();
        pauseTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                ActiveAndroid.beginTransaction();
                try {
                    Workout workout = WorkoutUtils.currentWorkoutOrNull();
                    if (workout != null) {
                        long activeWorkoutDuration = TrackerApplication.getInstance().getSettings().getWorkoutActiveDuration();
                        // Because the mark already includes earlier pauses, this yields the total
                        // of all pauses, not only the current one.
                        long pauseDuration = System.currentTimeMillis() - activeWorkoutDuration;

                        TrackerApplication.getInstance().getSettings().setActiveWorkoutPauseDuration(pauseDuration);

                        workout.setPauseDuration(pauseDuration);
                        workout.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                startForeground(NOTIFICATION_ID, buildNotification());
            }

        }, 0, 1000);
    }

    /**
     * Saves the new distance and active duration, then checks the duration limit. The speed is a
     * running mean of the stored speed and the latest value: 4.0 and 6.0 give 5.0, so recent
     * points weigh the most.
     */
    private static void updateWorkoutMetrics(Workout newWorkout, double totalDst, float lastSpeed) {

        long duration = getElapsedTime();
        newWorkout.setDistance(totalDst);
        newWorkout.setDuration(duration / 1000.0);
        newWorkout.setSpeed((newWorkout.getSpeed() + lastSpeed) / 2.0);
        newWorkout.save();

        checkLimit(duration);
    }


    /**
     * Creates one partial wake lock per service instance and acquires it without a timeout if it
     * is not held. stopTracking and onDestroy release it.
     */
    private void acquireWakeLock() {

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getApplicationContext().getPackageName());
        }
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    public static void addLimitListener(OnLocationUpdatedListener listener) {
        limitListeners.add(new WeakReference<>(listener));
    }

    /**
     * The new listener gets the last known location at once when its accuracy is 20 m or better.
     * Because that delivery runs with notifier true, it empties the whole set, so every pending
     * listener is served and removed.
     */
    public static void addLocationListener(OnLocationUpdatedListener listener) {
        locationListeners.add(new WeakReference<>(listener));
        Location current = lastLocation;
        if (current == null) {
            current = LocationUtils.getLastGpsLocation();
        }
        if (current != null && current.hasAccuracy() && current.getAccuracy() <= 20.0F) {
            notifyLocationListeners(current, locationListeners, true);
        }
    }

    /**
     * On API 26+ startForeground runs before anything else to satisfy startForegroundService.
     * START_STICKY makes the system restart the service with a null intent, which only recreates
     * the service via onCreate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        if (intent != null) {
            handleAction(intent);
        }

        return Service.START_STICKY;
    }

    /**
     * Builds the ongoing notification with a chronometer and actions that depend on the paused
     * flag. Both activity PendingIntents use request code 0 but have different actions, so the
     * system keeps them separate.
     */
    private Notification buildNotification() {

        Intent notificationIntent = new Intent(this, WorkoutCockpitActivity.class);
        notificationIntent.setAction("com.ralnoto.tracker.legacy.service.action.main");
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent stopIntent = new Intent(this, WorkoutCockpitActivity.class);
        stopIntent.setAction("com.ralnoto.tracker.legacy.service.action.main_and_stop");
        final PendingIntent clickIntent = PendingIntent.getActivity(this, 0, stopIntent, 0);


        AppPreferences prefs = TrackerApplication.getInstance().getSettings();

        // The chronometer base is the start time shifted forward by the accumulated pause. Start
        // 1,000,000 and pause 30,000 give when = 1,030,000.
        long when = (long) (prefs.getActiveWorkoutStartTime() + Math.round(prefs.getActiveWorkoutPauseDuration()) * 1000L / 1000.0);

        NotificationCompat.Builder builder = NotificationChannelType.createNotificationBuilder(getApplicationContext(), new NotificationChannelType.ForegroundChannel());

        builder.setContentTitle(TrackerApplication.getInstance().getString(StringIds.trackingNotificationTitle))
                .setTicker(TrackerApplication.getInstance().getString(StringIds.trackingNotificationTitle)).setPriority(Notification.PRIORITY_MAX)
                .setContentText(getString(StringIds.trackingNotificationText))
                .setSmallIcon(DisplayHelper.resolveResourceId(this, StyleIds.smallIconStyle, ResourceIds.smallIconDefault, ResourceIds2.smallIconFallback))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), ExtraResourceIds2.largeIcon)).setContentIntent(pendingIntent)
                .setWhen(when)
                .setUsesChronometer(true)
                .setOngoing(true);

        // While running, only a pause action is shown. While paused, a stop action opens the
        // cockpit with main_and_stop and a resume action sends the start action.
        if (!isPaused()) {
            Intent stopActionIntent = new Intent(this, TrackService.class);
            stopActionIntent.setAction("com.ralnoto.tracker.legacy.service.action.pause");
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopActionIntent, 0);
            builder.addAction(android.R.drawable.ic_media_pause, getString(StringIds.actionPause), stopPendingIntent);
        } else {
            Intent startActionIntent = new Intent(this, TrackService.class);
            startActionIntent.setAction("com.ralnoto.tracker.legacy.service.action.start");
            PendingIntent startPendingIntent = PendingIntent.getService(this, 0, startActionIntent, 0);

            builder.addAction(android.R.drawable.ic_delete, getString(StringIds.actionStop), clickIntent);
            builder.addAction(android.R.drawable.ic_media_play, getString(StringIds.actionResume), startPendingIntent);
        }

        return builder.build();
    }

    /**
     * When paused with a recorded pause time, the workout ends at that pause. When it is not
     * paused and is being restored, the end is start plus stored duration (rounded to seconds)
     * plus pause. Otherwise it ends now. Example: start 1,000,000, duration 600.4 s → 600,000 ms,
     * pause 60,000 → 1,660,000.
     */
    private static Date computeEndTime(boolean onRestore, long lastPauseTime, long startTime, long pauseDuration, Workout currentWorkout) {
        Date endTime = new Date();

        if (isPaused()) {
            if (lastPauseTime != 0) {
                endTime = new Date(lastPauseTime);
            }
        } else if (onRestore) {
            double duration = 0;
            if (currentWorkout.getDuration() != null) {
                duration = currentWorkout.getDuration();
            }
            long durationMillis = Math.round(duration) * 1000;
            endTime = new Date(startTime + durationMillis + pauseDuration);
        }

        return endTime;
    }

    /**
     * Once the active duration passes the threshold, it sets limitReached, notifies listeners if a
     * workout exists, requests a pause and stops the sync timer, so update no longer runs. The
     * start action then refuses to resume.
     */
    private static void checkLimit(long duration) {

        if (duration > 60900000L) {
            limitReached = true;
            if (WorkoutUtils.currentWorkoutOrNull() != null) {
                de.greenrobot.event.EventBus.getDefault().post(new TrackOutOfRangeEvent(limitReached));
            }
            sendPauseIntent(TrackerApplication.getInstance(), null);

            DataSources.cancelTimer(syncTimer);
        }
    }

    /**
     * When the user swipes the app away with a workout active, a one-shot alarm fires the restore
     * intent 500 ms later.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        Object systemService = this.getSystemService(Context.ALARM_SERVICE);
        ErrorReporter.logNotice("onTaskRemoved");

        if (systemService != null && systemService instanceof AlarmManager) {
            if (hasActiveWorkout()) {
                AlarmManager alarmService = (AlarmManager) systemService;
                alarmService.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500,
                        getRestorePendingIntent(TrackerApplication.getInstance().getApplicationContext()));
                ErrorReporter.logNotice("-> schedule onTaskRemoved Alarm ");
            }

        }
    }

    /**
     * Finishes a workout left active from an earlier run before a new one starts. currentWorkout
     * throws when none exists, which is logged. resetState runs in finally, so the stored id is
     * cleared even then.
     */
    private void endRestoredWorkout() {
        ActiveAndroid.beginTransaction();
        try {
            Workout workout = null;
            try {
                workout = WorkoutUtils.currentWorkout();
                if (workout != null) {
                    finishWorkout(false);
                    StringUtils.tryAccept(workout, restoredWorkout -> WorkoutUtils.scheduleUpload());
                }
            } catch (WorkoutUtils.NoCurrentWorkoutException pE) {
                ErrorReporter.logException(pE);
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            resetState();
        }
    }

    /**
     * Returns every persisted workout field to its idle value; -1 for the id makes
     * hasActiveWorkout false.
     */
    private static void resetState() {
        TrackerApplication.getInstance().getSettings().setActiveWorkoutDatabaseId(-1L);
        TrackerApplication.getInstance().getSettings().setActiveWorkoutPauseDuration(0L);
        TrackerApplication.getInstance().getSettings().setActiveWorkoutStartTime(0L);
        TrackerApplication.getInstance().getSettings().setWorkoutActiveDuration(0L);
        TrackerApplication.getInstance().getSettings().setActiveWorkoutPreviousAltitude(0L);
        TrackerApplication.getInstance().getSettings().setActiveWorkoutPaused(false);
        TrackerApplication.getInstance().getSettings().setWorkoutLastPauseTime(0L);
    }

    /**
     * Lazily creates one SmartLocation client for the process, bound to the application context.
     */
    private static void ensureLocationClient() {
        if (locationClient == null) {
            locationClient = io.nlopez.smartlocation.SmartLocation.with(TrackerApplication.getInstance());
        }
    }

    /**
     * Stores one trackpoint under the workout's current segment with the cumulative distance.
     * Speed and accuracy are set only when the fix reports them. Vertical accuracy exists only
     * from API 26.
     */
    private static void saveTrackpoint(Location currentLocation, Workout newWorkout, double totalDst) {

        Trackpoints newPoint = new Trackpoints(currentLocation, newWorkout.getCurrentSegment());
        newPoint.setOriginId(WorkoutUtils.generateUuid());
        newPoint.setDst(totalDst);

        if (currentLocation.hasSpeed()) {
            newPoint.setSpeed((double) currentLocation.getSpeed());
        }
        if (currentLocation.hasAccuracy()) {
            newPoint.setHoirizontalAccuracy((double) currentLocation.getAccuracy());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (currentLocation.hasVerticalAccuracy()) {
                newPoint.setVerticalAccuracy((double) currentLocation.getVerticalAccuracyMeters());
            }
        }
        newPoint.setTime(DateUtil.formatUtc(new Date(currentLocation.getTime())));
        newPoint.setSynced(false);
        newPoint.workout = newWorkout;

        newPoint.save();

    }

    /**
     * Creates and saves the workout row and its first segment in one transaction. It reads the
     * start time from settings, so startTracking must store that first.
     */
    private Workout createWorkout() {

        ActiveAndroid.beginTransaction();
        Workout workout = new Workout();

        try {
            workout.setOriginId(WorkoutUtils.generateWorkoutId());
            workout.setType("workout");
            workout.setAcquisition("automatic");
            workout.setActivity(TrackerApplication.getInstance().getSettings().getLastWorkoutActivity());
            workout.setTime(DateUtil.formatUtc(new Date(TrackerApplication.getInstance().getSettings().getActiveWorkoutStartTime())));
            workout.setSynced(false);
            workout.setValid(true);
            workout.setSource(DataSources.getAppName());
            workout.save();

            SegmentUtils.startSegment(workout, workout.getTime());

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();

        }

        return workout;

    }

    /**
     * Holds the wake lock, then starts continuous navigation-grade updates from the Play Services
     * provider with fallback. Every fix goes to speedChecker.
     */
    public void startLocationUpdates() {
        acquireWakeLock();
        ensureLocationClient();

        locationClient.location(new io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider(TrackerApplication.getInstance())).config(LocationParams.NAVIGATION).continuous().start(speedChecker);

    }

    /**
     * Goes foreground immediately, prepares sensors, and restarts GPS when a workout start time is
     * already persisted, as after process recreation. It marks the service as tracking and starts
     * the 120 s periodic upload on the io scheduler, logging upload errors.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        startForeground(NOTIFICATION_ID, buildNotification());
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        initSensors();

        long startTime = TrackerApplication.getInstance().getSettings().getActiveWorkoutStartTime();
        if (startTime != 0) {
            // Without permission or an allowed activity, the user is told by toast and no location
            // updates start.
            if (isTrackingAllowed() && PermissionManager.hasLocationPermissions(this)) {
                startLocationUpdates();
            } else {
                ToastUtil.showToastResource(this, StringIds.trackingNotAvailable);
            }
        }

        isTracking = true;

        subscription = Observable.interval(120L, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io())
                .flatMap(tick -> new WorkoutUploadAction(false).observe())
                .compose(PagedRequests.ioToMain())
                .subscribe(response -> {}, ErrorReporter::logException);
    }

    /**
     * Releases everything the instance holds: wake lock, listener sets, filter, timers, location
     * updates, heart-rate receiver and upload subscription. The restore alarm is cancelled only
     * when no workout remains active.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!hasActiveWorkout()) {
            schedulePeriodicCheck(this, false);
        }

        if (wakeLock != null) {  // release wake lock
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        locationListeners.clear();
        limitListeners.clear();
        locationFilter = null;

        DataSources.cancelTimer(pauseTimer);
        DataSources.cancelTimer(syncTimer);
        DataSources.cancelTimer(triggerTimer);

        if (locationClient != null) {
            locationClient.location().stop();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(measurementReceiver);
        if (subscription != null) {
            subscription.dispose();
        }

        // Posts only when isTracking is already false, as after stopTracking. Otherwise the flag
        // is cleared below without an event.
        if (!isTrackingActive()) {
            de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(isTracking, null));
        }

        isTracking = false;
        limitReached = false;

        releaseResources();

    }

    /**
     * The single receiver of all location fixes, with two guards. A watchdog flags GPS and pauses
     * when no accepted fix arrives for 30 minutes while running. A speed check pauses when the
     * validator sees persistent invalid speeds. While paused, a new fix clears the GPS pause, and
     * a fix within the speed limit clears the speed pause. Accepted fixes are then filtered,
     * stored and sent to listeners.
     */
    private static class LocationLimitListener implements OnLocationUpdatedListener {

        static final long GPS_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(30);

        private Timer timer;

        private TrackpointValidator limitChecker = new TrackpointValidator();

        /**
         * Replaced on every reschedule because a cancelled TimerTask cannot be scheduled again.
         */
        private TimerTask timeoutTask = new GpsTimeoutTask();

        /**
         * Arms the watchdog as soon as the static instance is created, before any tracking starts.
         */
        private LocationLimitListener() {
            getTimer().schedule(timeoutTask, GPS_TIMEOUT_MILLIS);
        }

        private Timer getTimer() {
            if (timer == null) {
                timer = new Timer();
            }
            return timer;
        }

        /**
         * Records each speed as valid or invalid. It requests a pause only when the validator
         * reports persistent invalid points that are also stale.
         */
        private void checkSpeed(double pSpeed) {

            if (!limitChecker.isWithinSpeedLimit(pSpeed)) {
                ErrorReporter.logNotice("Check failed");
                limitChecker.recordTrackpoint(false);
                if (limitChecker.hasPersistentInvalid()) {

                    if (limitChecker.isStale()) {
                        ErrorReporter.logNotice("Pause tracking ");
                        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackLimitationEvent(TrackLimitationEvent.HANDLE_SPEED_LIMIT_TYPE, true));
                        sendPauseIntent(TrackerApplication.getInstance(), null);

                    }
                }
            } else {
                ErrorReporter.logNotice("Check passed ");
                limitChecker.recordTrackpoint(true);
            }
        }


        /**
         * Cancels the pending timeout and purges it; a delay of 0 only cancels. A full-length
         * reschedule while paused under the GPS flag means a fix arrived after a GPS pause, so the
         * warning is dismissed, tracking resumes and the flag is cleared.
         */
        private void scheduleTimeout(long delayMillis) {
            timeoutTask.cancel();
            getTimer().purge();

            if (delayMillis > 0) {
                if (delayMillis == GPS_TIMEOUT_MILLIS && isPaused() && limitChecker.isFlagged()) {
                    ErrorReporter.logNotice("Dismiss GPS warning");
                    de.greenrobot.event.EventBus.getDefault().postSticky(new TrackLimitationEvent(TrackLimitationEvent.HANDLE_GPS_LIMIT_TYPE, false));
                    sendStartIntent(TrackerApplication.getInstance());
                    setLimitState(false);
                }

                timeoutTask = new GpsTimeoutTask();
                getTimer().schedule(timeoutTask, delayMillis);
            }
        }

        @Override
        public void onLocationUpdated(Location currentLocation) {
            // Only fixes that isBetterLocation accepts against the baseline with 20 m are used;
            // others are dropped entirely.
            if (LocationUtils.isBetterLocation(currentLocation, lastLocation, 20.0F)) {

                if (lastLocation == null) {
                    lastLocation = currentLocation;
                }

                if (isTrackingActive() && isTrackingAllowed()) {
                    // Each accepted fix while running pushes the GPS watchdog another 30 minutes
                    // out.
                    scheduleTimeout(GPS_TIMEOUT_MILLIS);

                    float speed = computeSpeed(currentLocation, lastLocation);

                    ErrorReporter.logNotice("New location with speed: " + speed);

                    if (!isPaused()) {
                        checkSpeed(speed);
                    } else {
                        // While paused by the speed check, the first speed within the limit
                        // resumes tracking and clears the counters.
                        if (limitChecker.hasPersistentInvalid()) {
                            if (limitChecker.isWithinSpeedLimit(speed)) {
                                sendStartIntent(TrackerApplication.getInstance());
                                ErrorReporter.logNotice("Dismiss speed warning");
                                de.greenrobot.event.EventBus.getDefault().postSticky(new TrackLimitationEvent(TrackLimitationEvent.HANDLE_SPEED_LIMIT_TYPE, false));
                                speedChecker.resetChecks();
                            }
                        }
                    }
                }

                AdaptiveTimedAverageGpsFilter pLocationFilter = getLocationFilter();
                // The filter's previous output is read before filtering, so it serves as the
                // earlier point for distance and speed.
                Location pLastFilteredLocation = pLocationFilter.getLastLocation();
                Location pFilteredLocation = pLocationFilter.filterLocation(currentLocation);

                // Listeners get the raw fix when the filter produces nothing yet.
                Location pLocation = pFilteredLocation == null ? currentLocation : pFilteredLocation;

                notifyLocationListeners(pLocation, locationListeners, true);

                if (pFilteredLocation != null) {
                    float speed2 = computeSpeed(pFilteredLocation, pLastFilteredLocation);

                    if (!isPaused() && isTrackingActive() && isTrackingAllowed()) {
                        ActiveAndroid.beginTransaction();

                        try {
                            Workout newWorkout = WorkoutUtils.currentWorkoutOrNull();

                            if (newWorkout != null) {
                                limitChecker.loadActivity(newWorkout.getActivity());
                                // Location.set copies the fields into the existing baseline
                                // object; the baseline moves only when a point is stored.
                                lastLocation.set(currentLocation);

                                double distanceDelta = 0;

                                if (pLastFilteredLocation != null) {
                                    distanceDelta = pFilteredLocation.distanceTo(pLastFilteredLocation);
                                }

                                // Cumulative distance in metres, for example 1200.0 + 15.5 =
                                // 1215.5.
                                double totalDst = newWorkout.getDistance() + distanceDelta;
                                saveTrackpoint(pFilteredLocation, newWorkout, totalDst);
                                updateWorkoutMetrics(newWorkout, totalDst, speed2);

                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();

                        }
                        // Limit listeners stay registered, since notifier is false here.
                        notifyLocationListeners(pFilteredLocation, limitListeners, false);
                    }
                }
            }

        }

        public boolean hasGpsLimit() {
            return limitChecker.isFlagged();
        }

        public boolean isSpeedLimitActive() {
            return limitChecker.hasPersistentInvalid();
        }

        /**
         * A cancelled Timer cannot schedule again, so the field is nulled and getTimer builds a
         * new one next time.
         */
        public void cancelTimeout() {
            getTimer().cancel();
            timer = null;
        }

        /**
         * scheduleTimeout(0) cancels the watchdog without re-arming it.
         */
        public void resetChecks() {
            limitChecker.resetCounters();
            scheduleTimeout(0);
        }

        public void markStart(long pStartTime) {
            limitChecker.setLastInvalidTime(pStartTime);
        }

        public void setLimitState(boolean b) {
            limitChecker.setFlagged(b);

        }

        /**
         * Fires only while tracking runs unpaused with GPS allowed. It raises the GPS warning,
         * sets the flag and requests a pause.
         */
        private class GpsTimeoutTask extends TimerTask {

            @Override
            public void run() {
                if (!isPaused() && isTrackingActive() && isTrackingAllowed()) {
                    ErrorReporter.logNotice("No gps timer ends");
                    de.greenrobot.event.EventBus.getDefault().postSticky(new TrackLimitationEvent(TrackLimitationEvent.HANDLE_GPS_LIMIT_TYPE, true));
                    limitChecker.setFlagged(true);
                    ErrorReporter.logNotice("Pause tracking, show GPS warning");
                    sendPauseIntent(TrackerApplication.getInstance(), null);
                }


            }
        }
    }

    /**
     * Only records that significant motion happened; the re-arm timer in initSensors clears the
     * flag every second.
     */
    private class MotionTriggerListener extends TriggerEventListener {
        @Override
        public void onTrigger(TriggerEvent event) {
            sensorFired = true;

        }
    }

    /**
     * Saves heart-rate broadcasts as timeseries rows while the workout is not paused, skipping
     * zero bpm. The RR value is converted from ms to seconds, for example 850 → 0.85. The
     * content-change notification runs in finally, so observers refresh even when nothing was
     * saved.
     */
    private final BroadcastReceiver measurementReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context pContext, Intent pIntent) {

            if (pIntent != null && "NEW_MEASUREMENT".equalsIgnoreCase(pIntent.getAction())) {
                if (!isPaused()) { // save only if not paused
                    STHeartRateMeasurement measurement = pIntent.getParcelableExtra("MEASUREMENT");

                    ActiveAndroid.beginTransaction();
                    try {
                        Workout currentWorkout = WorkoutUtils.currentWorkoutOrNull();

                        if (currentWorkout != null && measurement.getHeartBeat() != 0) {
                            HeartrateTimeseries newTimeseries = new HeartrateTimeseries.HeartrateTimeseriesBuilder()
                                    .time(DateUtil.formatUtc(new Date(measurement.getTimeStamp())))
                                    .bpm(measurement.getHeartBeat())
                                    .rr(measurement.getRrValue() / (double) 1000)
                                    .workout(currentWorkout)
                                    .originId(WorkoutUtils.generateUuid())
                                    .build();

                            newTimeseries.setSynced(false);
                            newTimeseries.save();


                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                        TrackService.this.getContentResolver().notifyChange(ContentProvider.createUri(HeartrateTimeseries.class, null), null);
                    }


                }
            }
        }
    };


}
