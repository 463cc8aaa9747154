/*
 * Runs a foreground service that listens to the hardware step counter and stores the running count
 * and its time window in app settings, exporting them through ExportStepsAction. Static helpers
 * start or stop the service and manage two alarms: an hourly inexact repeating flush, and an exact
 * end-of-day flush that reschedules itself for the next day each time it fires. onStartCommand
 * dispatches on the intent action (boot, end-of-day flush, regular flush, stop). Each sensor event
 * updates the count, detects a reboot by boot count or a counter reset, and releases wake locks
 * held by alarm intents. While the service is alive, a 300-second interval also exports steps and
 * schedules a workout upload.
 */
package com.ralnoto.tracker.legacy.track;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ExtraResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.notifications.core.NotificationChannelType;
import com.ralnoto.tracker.legacy.sync.ExportStepsAction;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.receivers.BootCompletedReceiver;
import com.ralnoto.tracker.legacy.receivers.StepsAlarmReceiver;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StepTrackerService extends Service implements SensorEventListener {

    /**
     * Extra key carrying the end-of-day target time, in epoch milliseconds, on end-of-day alarm
     * intents.
     */
    private static String timestampExtra = "TIMESTAMP_INTENT_EXTRA";

    /**
     * Action of the latest start intent. updateSteps checks it so the first reading after an
     * end-of-day alarm is exported with a day-end timestamp, then clears it.
     */
    private String pendingAction = "";

    /**
     * Alarm intents carrying WAKEFUL_FLAG. They are completed on the next sensor reading, 10 s
     * after arrival, or on destroy, whichever comes first.
     */
    private final List<Intent> wakefulIntents = new ArrayList<>();

    /**
     * Bound to the looper of the thread that creates the service, which for a Service is the main
     * thread.
     */
    private Handler handler = new Handler();
    private CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        // An empty action skips every branch in handleIntent apart from sensor registration.
        startWithAction(context, "");
    }

    public static void startOnBoot(Context context) {
        startWithAction(context, "com.ralnoto.tracker.legacy.track.StepTrackerService.boot");
    }

    /**
     * Both alarms are cancelled first so neither restarts the service after it stops. The stop
     * action is then delivered via startForegroundService, so onStartCommand promotes the service
     * before it exits.
     */
    public static void stop(Context context) {
        scheduleRepeatingAlarm(context, false);
        scheduleSingleAlarm(context, false, 0L);

        Intent intent = new Intent(context, StepTrackerService.class);
        intent.setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.stop");
        ContextCompat.startForegroundService(context, intent);
    }

    private static void startWithAction(Context context, String action) {
        // Does nothing unless tracking is available and automatic mode is on; setEnabled stores
        // that flag before calling start.
        if (Settings2.isStepTrackingAvailable() && TrackerApplication.getInstance().getSettings().getAutomaticStepCounterMode()) {
            if (context != null) {
                Intent serviceIntent = new Intent(context, StepTrackerService.class);
                serviceIntent.setAction(action);
                ContextCompat.startForegroundService(context, serviceIntent);

                // Schedule end-of-day and repeating flush alarms
                scheduleSingleAlarm(context, true, DateUtil.endOfDay(Calendar.getInstance()).getTime());
                scheduleRepeatingAlarm(context, true);
            }
            else {
                ErrorReporter.logNotice("Cannot export step tracker: context is absent");
            }
        }
    }

    /**
     * On O and later the notification is posted again before removal, so a launch made with
     * startForegroundService always meets its foreground requirement before stopSelf.
     */
    private void shutdown() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(102, buildNotification());
        }

        stopForeground(true);
        stopSelf();
    }

    /**
     * The preference is written before start, because startWithAction reads it and would otherwise
     * do nothing.
     */
    public static void setEnabled(@NonNull Context context, boolean value) {
        TrackerApplication.getInstance().getSettings().setAutomaticStepCounterMode(value);

        if (value) {
            StepTrackerService.start(context);
        }
        else {
            ErrorReporter.logNotice("TrackService OFF");
            StepTrackerService.stop(context);
        }
    }

    private Notification buildNotification() {
        Intent contentIntent = new Intent(TrackerApplication.getInstance(), StartActivity.class);
        contentIntent.setAction("com.ralnoto.tracker.legacy.service.action.main");

        return NotificationChannelType.createNotificationBuilder(getApplicationContext(), new NotificationChannelType.ForegroundChannel())
                .setContentTitle(getString(StringIds.track))
                .setProgress(0, 0, false)
                .setSmallIcon(DisplayHelper.resolveResourceId(this, StyleIds.ic_footswoosh, ResourceIds.ic_notif, ExtraResourceIds2.ic_notif_shoe))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), ResourceIds2.ic_notif))
                .setContentIntent(PendingIntent.getActivity(this, 0, contentIntent, 0)).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promoted on every start command, including stop, to meet the deadline that applies to
        // services started with startForegroundService.
        startForeground(102, buildNotification());

        // A null intent means the system recreated the sticky service; it stays sticky and only
        // logs the event.
        int startStatus = START_STICKY;

        if (intent != null) {
            startStatus = handleIntent(intent);
        }
        else {
            ErrorReporter.logNotice("StepTrackerService starts without intent");
        }

        // Recorded after handleIntent; updateSteps compares it with the end-of-day action on the
        // next sensor reading.
        pendingAction = (intent != null) ? StringUtils.nullToEmpty(intent.getAction()) : "";

        return startStatus;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);
        // When the app's task is removed, the regular flush PendingIntent is set to fire 500 ms
        // later, bringing the service back through the same path as the hourly alarm.
        Object mAlarmService = getSystemService(Context.ALARM_SERVICE);
        ErrorReporter.logNotice("onTaskRemoved");
        if (mAlarmService instanceof AlarmManager) {
            ((AlarmManager) mAlarmService).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, createRegularAlarm(this));
            ErrorReporter.logNotice("-> schedule onTaskRemoved Alarm ");
        }
    }

    /**
     * Stores 0 below API 24 or when the boot count setting is missing.
     */
    private static void syncBootCount(@NonNull Context context) {
        int currentBootCount = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                currentBootCount = Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);
            } catch (Settings.SettingNotFoundException e) {
                ErrorReporter.logException(e);
            }
        }

        TrackerApplication.getInstance().getSettings().setLastBootCount(currentBootCount);
    }

    public static boolean hasStepSensor() {
        SensorManager sm = (SensorManager) TrackerApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    public boolean registerSensorListener() {
        // Unregistering first means repeated calls never stack registrations of this listener.
        unregisterSensorListener();

        SensorManager sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (stepSensor != null) {
                // A maximum report latency of one minute (60,000,000 µs) lets the sensor batch
                // events; SENSOR_DELAY_NORMAL sets the sampling rate.
                sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL, (int) TimeUnit.MINUTES.toMicros(1));

                ErrorReporter.logNotice("registerSensorStep ");
                return true;
            }
        }

        return false;
    }

    public void unregisterSensorListener() {
        SensorManager sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            ErrorReporter.logNotice("unregisterSensorStep ");
        }
    }

    private static void scheduleRepeatingAlarm(Context context, boolean isEnable) {
        Object mAlarmService = context.getSystemService(Context.ALARM_SERVICE);
        ErrorReporter.logNotice("Boot count: " + NetworkUtils.getBootCount(context));
        if (mAlarmService instanceof AlarmManager) {
            AlarmManager alarmService = (AlarmManager) mAlarmService;
            if (isEnable) {
                // The existing schedule is cancelled before re-arming, so each enable moves the
                // first trigger to one hour from now.
                alarmService.cancel(createRegularAlarm(context));

                BootCompletedReceiver.enableComponent(context);

                alarmService.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR /* Delay the start of the first schedule */,
                        AlarmManager.INTERVAL_HOUR, createRegularAlarm(context));
                ErrorReporter.logNotice("-> scheduleRepeatingAlarm ");
            } else {
                alarmService.cancel(createRegularAlarm(context));
                ErrorReporter.logNotice("-> scheduleRepeatingAlarm false");
            }
        }
    }

    private static void scheduleSingleAlarm(Context context, boolean isEnable, long timestamp) {
        Object mAlarmService = context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmService instanceof AlarmManager) {
            AlarmManager alarmService = (AlarmManager) mAlarmService;
            if (isEnable) {
                // INTERVAL_HALF_HOUR / 30 is 60,000 ms, so the alarm fires one minute before the
                // day-end timestamp.
                long StartTime = timestamp - AlarmManager.INTERVAL_HALF_HOUR / 30; // Run a little bit earlier for flush

                alarmService.setExact(AlarmManager.RTC_WAKEUP,
                        StartTime,
                        createEndOfDayAlarm(context, timestamp));

                // The PendingIntent equals the one just set, so this call replaces that alarm with
                // one also allowed to fire while the device is idle.
                alarmService.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        StartTime,
                        createEndOfDayAlarm(context, timestamp));

                ErrorReporter.logNotice("scheduleSingleAlarm: true, timestamp: " + new Date(timestamp).toString());
            } else {
                // PendingIntent matching ignores extras, so a timestamp of 0 still matches the
                // scheduled end-of-day alarm.
                alarmService.cancel(createEndOfDayAlarm(context, 0L)); // Cancel by intent
                ErrorReporter.logNotice("scheduleSingleAlarm: false");
            }
        } else {
            ErrorReporter.logNotice("ALARM_SERVICE is not available");
        }
    }

    /**
     * On O and later the alarm starts the service directly as a foreground service; older versions
     * go through a StepsAlarmReceiver broadcast. FLAG_UPDATE_CURRENT replaces the timestamp extra
     * on an existing matching intent.
     */
    private static PendingIntent createEndOfDayAlarm(Context context, long timestamp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, new Intent(context, StepTrackerService.class)
                    .setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_end_of_day").putExtra(timestampExtra, timestamp), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            return PendingIntent.getBroadcast(context, 1, new Intent(context, StepsAlarmReceiver.class)
                    .setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_end_of_day").putExtra(timestampExtra, timestamp), PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Carries WAKEFUL_FLAG, so handleIntent keeps the delivered intent until a sensor reading or
     * the 10 s timer completes it. Its action differs from the end-of-day intent's, so the two
     * alarms do not replace each other.
     */
    private static PendingIntent createRegularAlarm(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, new Intent(context, StepTrackerService.class)
                    .putExtra(StepsAlarmReceiver.WAKEFUL_FLAG	,true)
                    .setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_regular"), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            return PendingIntent.getBroadcast(context, 1, new Intent(context, StepsAlarmReceiver.class)
                    .putExtra(StepsAlarmReceiver.WAKEFUL_FLAG	,true)
                    .setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_regular"), PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_STEP_COUNTER, values[0] is the cumulative step total since the last reboot.
        // Wakeful intents are released only after that reading is stored and any export has been
        // started.
        if (event.values.length > 0) {
            handleStepCount(event.values[0]);
            ErrorReporter.logNotice("onSensorChanged: " + event.values[0]);

            flushWakefulIntents();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Ignore
    }

    /**
     * Stores the latest raw counter and sets the window end to now; the first reading after a
     * reset also sets the window start.
     */
    public void updateSteps(int steps) {
        TrackerApplication.getInstance().getSettings().setStepsCount(steps);

        long now = System.currentTimeMillis();
        TrackerApplication.getInstance().getSettings().setStepsEndTimestamp(now);
        long stepsStartTimestamp = TrackerApplication.getInstance().getSettings().getStepsStartTimestamp();

        if (stepsStartTimestamp == 0L) {
            TrackerApplication.getInstance().getSettings().setStepsStartTimestamp(now);
        }

        // After an end-of-day alarm, the end timestamp is overwritten with a value derived from
        // the window start instead of now, and the export runs with false; every other reading
        // exports with true.
        if (pendingAction.equals("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_end_of_day")) {
            pendingAction = "";
            // Exact end of day, not now
            TrackerApplication.getInstance().getSettings().setStepsEndTimestamp(startOfDayMillis(stepsStartTimestamp));

            disposables.add(new ExportStepsAction(false).observe().subscribe(resultCallback -> {

            }, ErrorReporter::logException));
        } else {
            // The elapsed time is in milliseconds. When the start was only just initialised above,
            // the local still holds 0, so the difference is the full epoch time and the export
            // runs.
            if (System.currentTimeMillis() - stepsStartTimestamp > 300) {
                disposables.add(new ExportStepsAction(true).observe().subscribe(resultCallback -> {
                }, ErrorReporter::logException));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Promoted before ensureSensor, so shutdown can run safely from here when the device has
        // no step counter.
        startForeground(102, buildNotification());

        ErrorReporter.logNotice("=== StepTrackerService OnCreate ===");

        // No toast on creation; handleIntent calls ensureSensor again with notification enabled.
        ensureSensor(false);

        // Every 300 s on the IO scheduler, exports steps and then schedules a workout upload;
        // results are moved to the main thread and discarded. An error is logged and ends the
        // interval.
        disposables.add(Observable.interval(300, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io())
                .flatMap(onNext -> {
                    ErrorReporter.logNotice("=== ACTION.EXPORT_STEPS_ACTION ===");
                    return new ExportStepsAction(false).observe();
                }).flatMap(onNext -> {
                    WorkoutUtils.scheduleUpload();
                    return Observable.just(onNext);
                }).compose(PagedRequests.ioToMain()).ignoreElements().subscribe(() -> {
                }, ErrorReporter::logException));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ErrorReporter.logNotice("=== StepTrackerService onDestroy ===");

        // Wake locks are released before teardown so pending alarm intents do not keep the device
        // awake.
        flushWakefulIntents();

        // clear disposes every export and the interval while leaving the container usable.
        disposables.clear();

        stopForeground(true);
        unregisterSensorListener();
    }

    private int handleIntent(@NonNull Intent intent) {
        // Every action except stop re-registers the sensor; when no step counter exists this shows
        // a toast and shuts the service down.
        if (!"com.ralnoto.tracker.legacy.track.StepTrackerService.stop".equals(intent.getAction())) {
            ensureSensor(true);
        }

        // Keep wakeful alarm intents so they can be completed later
        boolean isWakefulIntent = intent.getBooleanExtra(StepsAlarmReceiver.WAKEFUL_FLAG, false);
        ErrorReporter.logNotice("handleIntent: IS_WAKEFUL_INTENT_FLAG -> " + isWakefulIntent + ", isForeground -> " + Foreground.isInForeground());

        if (isWakefulIntent) {
            wakefulIntents.add(intent);
            // The cast selects the Runnable overload. One delayed flush is posted per intent, and
            // later ones find the list empty and do nothing.
            handler.postDelayed((Runnable) this::flushWakefulIntents, 10000); // Flush it in 10 seconds for sure
        }

        if ("com.ralnoto.tracker.legacy.track.StepTrackerService.boot".equals(intent.getAction())) {
            ErrorReporter.logNotice("=== ACTION.BOOT_ACTION ===");
            handleNewBoot();
        } else {
            if ("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_end_of_day".equals(intent.getAction())) {
                ErrorReporter.logNotice("=== ACTION.FLUSH_STEPS_END_OF_DAY_ALARM_ACTION ===");
                // The next alarm is the target date plus one day. For example, an alarm for the
                // end of day D reschedules for the end of day D+1, whatever the current time.
                long oldDate = intent.getLongExtra(timestampExtra, 0);
                Calendar next = Calendar.getInstance();
                next.setTime(new Date(oldDate));
                next.add(Calendar.DAY_OF_MONTH, 1);

                scheduleSingleAlarm(this, true, DateUtil.endOfDay(next).getTime());
                TaskManager.schedule(this, TaskFactory.createTask("EXPORT_STEPS_TASK"));
            } else if ("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_regular".equals(intent.getAction())) {
                ErrorReporter.logNotice("=== ACTION.FLUSH_STEPS_REGULAR_ALARM_ACTION ===");
                disposables.add(new ExportStepsAction(true).observe().subscribe(resultCallback -> {
                }, ErrorReporter::logException));
            } else if ("com.ralnoto.tracker.legacy.track.StepTrackerService.stop".equals(intent.getAction())) {
                // Cancels both alarms, starts a final export, then unregisters and shuts down;
                // START_NOT_STICKY keeps the system from recreating the service.
                scheduleRepeatingAlarm(this, false);
                scheduleSingleAlarm(this, false, 0L);

                disposables.add(new ExportStepsAction(false).observe().subscribe(resultCallback -> {
                }, ErrorReporter::logException));

                unregisterSensorListener();
                shutdown();
                return START_NOT_STICKY;
            }
        }

        return START_STICKY;
    }

    /**
     * On API 24 and later, a boot count above the stored one (for example, stored 5 and current 6)
     * means a reboot; so does a counter reading of 0 while a positive count is stored. If the
     * setting is missing, or on older versions, only the counter test applies.
     */
    private static boolean isRestoredAfterBoot(@NonNull Context context, int currentStepsCounter, @NonNull AppPreferences appPreferences) {
        boolean isRestored = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                int currentBootCount = Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);

                if (currentBootCount > TrackerApplication.getInstance().getSettings().getLastBootCount(currentBootCount)) {
                    isRestored = true;
                }
                else if (currentStepsCounter == 0 && appPreferences.getStepsCount() > 0) {
                    isRestored = true; // In case device cannot hold step counter on restart, but on Android 7.0+
                }

                return isRestored;
            } catch (Settings.SettingNotFoundException e) {
                ErrorReporter.logException(e);
            }
        }

        if (!isRestored && currentStepsCounter == 0 && appPreferences.getStepsCount() > 0) {
            isRestored = true; // In case device cannot hold step counter on restart
        }

        return isRestored;
    }

    private void handleStepCount(float steps) {
        // Rejects negative readings and values that do not fit in an int before the cast.
        if (steps >= 0 && steps < Integer.MAX_VALUE) {
            int currentStepsCounter = (int)steps;

            AppPreferences appPreferences = TrackerApplication.getInstance().getSettings();
            // -1 marks an uninitialised baseline; the first reading becomes the baseline, and the
            // reboot check is skipped for that reading.
            if (appPreferences.getZeroStepsCount() == -1) {
                // New user...
                ErrorReporter.logNotice("New user, resetting step counter zero value to " + String.valueOf(currentStepsCounter));
                appPreferences.setZeroStepsCount(currentStepsCounter);
            }
            else if (isRestoredAfterBoot(getApplicationContext(), currentStepsCounter, appPreferences)){
                ErrorReporter.logNotice("=== Step service restored after boot");
                // The window is reset before updateSteps, so this reading is stored as the first
                // one after the boot.
                handleNewBoot();
            }

            updateSteps(currentStepsCounter);
        }
    }

    private static void startOfflineDialogActivity(FragmentActivity activity) {
        // Confirming requests activity recognition permission and turns tracking on.
        DialogInterface.OnClickListener btnOnClick = (dialog, which) -> {
            PermissionManager.requestActivityRecognition(activity);
            setEnabled(activity, true);
        };

        DialogHelper.getInstance().showAlertDialogWithButtons(activity,
                activity.getString(StringIds.track),
                activity.getString(StringIds.via_health),
                btnOnClick, StringIds.ok,
                StringIds.cancel);
    }

    /**
     * The first-time prompt is shown at most once because the flag is set before the dialog
     * appears. When automatic mode is already on, permission is requested again on every call.
     */
    public static void requestEnable(FragmentActivity activity) {
        if (Settings2.isStepTrackingAvailable() && !TrackerApplication.getInstance().getSettings().getAutomaticStepCounterMode()) {
            if (!TrackerApplication.getInstance().getSettings().getAutomaticStepCounterPrompt()) {
                if (StepTrackerService.hasStepSensor()) {
                    TrackerApplication.getInstance().getSettings().setAutomaticStepCounterPrompt(true);
                    startOfflineDialogActivity(activity);
                }
            }
        } else if (TrackerApplication.getInstance().getSettings().getAutomaticStepCounterMode()){
            PermissionManager.requestActivityRecognition(activity);
        }
    }

    private void handleNewBoot() {
        ErrorReporter.logNotice("=== New boot, exporting old remaining steps ===");

        // The export is started first; then the window start is reset to now, the baseline and
        // count are zeroed, and the current boot count is stored so the same boot is not detected
        // again.
        disposables.add(new ExportStepsAction(false).observe().subscribe(resultCallback -> {
        }, ErrorReporter::logException));

        TrackerApplication.getInstance().getSettings().setStepsStartTimestamp(System.currentTimeMillis());
        TrackerApplication.getInstance().getSettings().setZeroStepsCount(0);
        TrackerApplication.getInstance().getSettings().setStepsCount(0);
        syncBootCount(getApplicationContext());
    }

    private long startOfDayMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);

        return DateUtil.endOfDay(cal).getTime();
    }

    /**
     * Without a step counter the service stops itself; shouldNotify only controls the toast.
     */
    private void ensureSensor(boolean shouldNotify) {
        boolean isRegistered = registerSensorListener();

        if (!isRegistered) {
            if (shouldNotify) {
                ToastUtil.showToastResource(this, StringIds.stop_tracking_step_counter_not_found_sensor);
            }

            shutdown();
        }
    }

    /**
     * completeWakefulIntent releases each intent's wake lock, and clearing the list turns repeat
     * calls into no-ops.
     */
    private void flushWakefulIntents() {
        if (!wakefulIntents.isEmpty()) {
            ErrorReporter.logNotice("competeWakefulIntents*");
            for (Intent it : wakefulIntents) {
                WakefulBroadcastReceiver.completeWakefulIntent(it);
            }

            wakefulIntents.clear();
        }
    }
}
