/*
 * Drives the app under Robolectric as a user would and prints what each screen shows. run() reads
 * the arguments and sets up the device: providers, network, step counter and an optional sign-in.
 * It then launches the target and runs each step. The runner keeps its own back stack of activity
 * controllers in stack and plays the system's part: followActivities opens the activities the
 * screens started, closes finished ones, hands results back and brings the one below to the front.
 * settle() lets the main looper run until the screen and the stack stop changing, and every step
 * ends with it; printScreen then renders the top activity's views, dialogs, popups and menus, plus
 * any new toasts, snackbars and notifications.
 */
package com.mitefen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;

import app.map.MapServiceFactory;
import app.network.client.DeviceNetworkKt;
import app.resources.TrackerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The host side of ./start.sh (not a test: its name keeps it out of the suite). Boots com.mitefen.App
 * under Robolectric, signs in through the login screen when asked, starts the launcher activity, an
 * activity class or a deep-link URI as the system would, follows the activities the screens start,
 * runs the user's steps and prints each screen. Arguments: one per line in the file -Dstart.args names;
 * the output goes to -Dstart.out (or stdout).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    /** One activity of the task: its controller and the request code it was started with. */
    private static final class Entry {
        /**
         * Steps the activity's lifecycle; the runner calls setup, pause, stop, restart, resume and
         * destroy on it in the order the system would.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The intent the activity was built with; it is passed again, together with the result, to
         * the activity below when this one finishes.
         */
        final Intent intent;
        /**
         * -1 for a plain start; 0 or more makes followActivities deliver this activity's result to
         * the one below.
         */
        final int requestCode;
        /** Started under the top of a task stack (a notification's): created when the user comes back to it. */
        boolean deferred;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** A step that cannot be done on this screen (no such view, a typo): reported without a trace. */
    private static final class StepError extends RuntimeException {
        /**
         * Caught in run(), which prints only its message before rethrowing; any other throwable
         * gets its stack trace printed.
         */
        StepError(String message) {
            super(message);
        }
    }

    /**
     * Bottom first: the last entry is the top, shown screen. Deferred entries sit in the list
     * without ever having been created.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Snackbar texts gathered by settle() since the last print. Insertion order is kept and
     * repeats are dropped, and printScreen empties the set.
     */
    private final Set<String> snackbars = new LinkedHashSet<>();
    private Application app;
    private PrintStream out = System.out;
    /**
     * How many of the app's shown toasts are already printed; printScreen starts printing from
     * this index.
     */
    private int toastsSeen;
    /**
     * The least number of 100 ms rounds settle runs; the default of 20 means at least 2 s of
     * looper time. Set by --settle.
     */
    private int settleRounds = 20;
    /**
     * --no-apps; handed to checkActivities, so starting an intent that no activity handles throws.
     */
    private boolean noApps;
    /** --extra KEY=VALUE: extras of the launched intent. */
    private final List<String> extras = new ArrayList<>();
    /** --meta KEY=VALUE: meta-data of the app that the manifest lacks (e.g. a map key, the app owner's). */
    private final List<String> metas = new ArrayList<>();
    /** A permission request the system shows as its dialog until a grant or deny step answers it. */
    private IntentForResult permissionRequest;
    /**
     * The activity that asked for permissions; grant, deny or back delivers
     * onRequestPermissionsResult to it.
     */
    private Activity permissionAsker;
    /** Another app asked for a result (e.g. the gallery's picker) until a pick step answers it. */
    private IntentForResult outsideRequest;
    /**
     * The top activity at the time of the request; the pick step hands it the result.
     */
    private Activity outsideAsker;
    /** The user went to the home screen (home step): the app's screens are stopped, the app is in the background. */
    private boolean home;
    /** Notifications already printed. */
    private final Set<android.app.Notification> notificationsSeen = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /**
     * Counts push steps, so each message gets a message id of its own.
     */
    private int pushes;
    /** The sign-in's login screen is open: the screens it starts next are not opened. */
    private boolean signingIn;

    @Test
    public void run() throws Throwable {
        // When start.out is set, output goes to that file in UTF-8 with autoflush; otherwise it
        // goes to stdout.
        String outFile = System.getProperty("start.out");
        if (outFile != null && !outFile.isEmpty()) {
            out = new PrintStream(new FileOutputStream(outFile), true, "UTF-8");
        }
        try {
            app = RuntimeEnvironment.getApplication();
            List<String> args = readArgs();
            String user = null;
            String password = null;
            String target = null;
            List<String> steps = new ArrayList<>();
            // Each option takes the next line as its value. The first line that is neither an
            // option nor a step becomes the target, and every line after a step is a step too.
            // E.g. the lines --user, a name, .MainActivity, tap:ok give a user, the target
            // .MainActivity and one step.
            for (int i = 0; i < args.size(); i++) {
                String arg = args.get(i);
                if (arg.equals("--user")) {
                    user = args.get(++i);
                } else if (arg.equals("--password")) {
                    password = args.get(++i);
                } else if (arg.equals("--settle")) {
                    settleRounds = Integer.parseInt(args.get(++i));
                } else if (arg.equals("--services")) {
                    runServices = true;
                } else if (arg.equals("--no-apps")) {
                    noApps = true;
                } else if (arg.equals("--extra")) {
                    extras.add(args.get(++i));
                } else if (arg.equals("--meta")) {
                    metas.add(args.get(++i));
                } else if (target == null && steps.isEmpty() && !isStep(arg)) {
                    target = arg;
                } else {
                    steps.add(arg);
                }
            }
            // The API address property is read here only to record it in the output.
            out.println("api: " + System.getProperty("mitefen.api", "(not set)"));
            if (!metas.isEmpty()) {
                // The app's meta-data bundle as the package manager holds it. Each --meta entry is
                // split at its first '=' into a key and a string value.
                android.os.Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
                for (String meta : metas) {
                    metaData.putString(meta.substring(0, meta.indexOf('=')), meta.substring(meta.indexOf('=') + 1));
                }
                // the app picked its map provider as it started (App.onCreate): again, with these
                out.println("map provider: " + MapServiceFactory.selectMapService(app,
                        TrackerApplication.getInstance().getSettings().getMapService()));
            }
            // Providers and the network are set up before the sign-in and the launch start any
            // screen.
            startProviders();
            DeviceNetworkKt.onlineInOwnProcess(app);
            // the device's step counter (the steps step reports its counts)
            android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
            // The steps step reads the step counter through getDefaultSensor, which finds only a
            // sensor added here.
            shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_COUNTER));
            new health.PlainSdkPreferences().before();
            if (user != null) {
                // A missing --password is sent as an empty string.
                signIn(user, password == null ? "" : password);
            }
            // no other app (browser, mail...) on the device after the sign-in: starting an intent
            // that no activity here handles throws ActivityNotFoundException, as it does there
            shadowOf(app).checkActivities(noApps);
            launch(target);
            printScreen("start");
            // The screen is printed after each step. When the stack empties, the remaining steps
            // are skipped and the run ends without error.
            for (String step : steps) {
                if (stack.isEmpty()) {
                    out.println("!! no screen left for: " + step);
                    break;
                }
                step(step);
                printScreen(step);
            }
        } catch (StepError e) {
            out.println("!! " + e.getMessage());
            // Rethrown after the message is written, so the run still fails.
            throw e;
        } catch (Throwable t) {
            out.println("!! crash: " + t);
            // At most 25 frames of the crash, and 12 of each cause, keep the output short.
            for (int i = 0; i < Math.min(25, t.getStackTrace().length); i++) {
                out.println("     at " + t.getStackTrace()[i]);
            }
            for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
                out.println("   caused by " + c);
                for (int i = 0; i < Math.min(12, c.getStackTrace().length); i++) {
                    out.println("     at " + c.getStackTrace()[i]);
                }
            }
            throw t;
        } finally {
            // Flushed in every case, so a crash still leaves its output in the file.
            out.flush();
        }
    }

    /** The manifest's content providers, which a device creates as the app starts (Robolectric does not). */
    @SuppressWarnings("unchecked")
    private void startProviders() throws Exception {
        // providers is null when the manifest declares none; the empty array covers that case.
        android.content.pm.ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers;
        for (android.content.pm.ProviderInfo p : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
            // Each provider class is loaded by name and created with its ProviderInfo, so it gets
            // its authority as on a device.
            Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(p.name))
                    .create(p);
        }
    }

    /**
     * One argument per line of the file named by start.args, never split at spaces; no file means
     * no arguments.
     */
    private static List<String> readArgs() throws Exception {
        String file = System.getProperty("start.args");
        if (file == null || file.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
    }

    /**
     * The bare verbs and VERB: prefixes that mark a step. A line that matches neither can still be
     * read as the target if it comes before the first step; gps, steps, pick and view are not
     * listed here.
     */
    private static boolean isStep(String arg) {
        return arg.equals("back") || arg.equals("wait") || arg.equals("alarm") || arg.equals("grant") || arg.equals("deny") || arg.equals("home")
                || arg.matches("(tap|click|type|wait|menu|item|scroll|swipe|view|web|push|token|notification|broadcast|samsung|huawei):.*");
    }

    // ---- starting activities as the system does

    private void launch(String target) {
        Intent intent;
        // No target gives this package's launcher intent. A target containing a colon is taken as
        // a URI and opened as a browsable VIEW, as a link from outside would be. Any other target
        // names an activity class.
        if (target == null || target.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        } else if (target.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addCategory(Intent.CATEGORY_BROWSABLE);
        } else {
            intent = new Intent().setClassName(app, activityClassName(target));
        }
        // NEW_TASK marks a start from outside the app. open() itself acts only on CLEAR_TOP,
        // SINGLE_TOP and CLEAR_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String extra : extras) {
            // KEY=VALUE: true/false as a boolean, anything else as a string
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            // E.g. --extra fromPush=true puts a boolean extra, while --extra id=42 puts the string
            // 42, not a number.
            if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        out.println("launch: " + intent);
        // -1: no result is expected from the launched activity.
        open(intent, -1);
        settle();
    }

    /** A full class name, or the simple name of an activity the manifest declares. */
    private String activityClassName(String name) {
        // A name with a dot anywhere but at its start is taken as a full class name as given;
        // resolve() checks it against the manifest when it is opened.
        if (name.contains(".") && !name.startsWith(".")) {
            return name;
        }
        // A leading dot is dropped, so .Main and Main both match the first declared activity whose
        // name ends in .Main, in manifest order.
        String simple = name.startsWith(".") ? name.substring(1) : name;
        try {
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + simple)) {
                    return info.name;
                }
            }
        } catch (Exception e) {
            // A failed package lookup is not a step error: it ends the run as a crash.
            throw new IllegalStateException(e);
        }
        throw new StepError("no activity named " + name + " in the manifest");
    }

    /** Resolves an intent to a declared activity of this app, or null (another app's, or none). */
    private ActivityInfo resolve(Intent intent) {
        // An explicit component is looked up directly. An undeclared one prints the platform's
        // error text and returns null instead of throwing.
        if (intent.getComponent() != null) {
            try {
                return app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (Exception e) {
                out.println("!! ActivityNotFoundException: " + intent.getComponent().getClassName()
                        + " is not declared in the manifest");
                return null;
            }
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // An implicit intent counts as the app's own only when the resolved activity belongs to
        // this package; anything else, or no match at all, is reported as leaving the app.
        if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            out.println("-> outside the app (no activity here handles it): " + intent
                    + (intent.getDataString() != null ? " " + intent.getDataString() : ""));
            // what it hands the other app: a chooser's intent and a share's text
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (shared != null) {
                out.println("   chooser for: " + shared);
            }
            // The shared text is read from the chooser's inner intent when there is one, otherwise
            // from the intent itself.
            Intent texted = shared != null ? shared : intent;
            if (texted.getStringExtra(Intent.EXTRA_TEXT) != null) {
                out.println("   text: \"" + texted.getStringExtra(Intent.EXTRA_TEXT) + "\"");
            }
            return null;
        }
        return info.activityInfo;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ActivityInfo info = resolve(intent);
        if (info == null) {
            // An intent sent for a result that leaves the app is kept, with the top activity as
            // the asker, until a pick step answers it.
            if (requestCode >= 0 && !stack.isEmpty()) {
                outsideRequest = new IntentForResult(intent, requestCode, null);
                outsideAsker = top();
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(info.name);
        } catch (ClassNotFoundException e) {
            out.println("!! class not found: " + info.name);
            return;
        }
        // A copy of the intent made explicit with the resolved class, so the new activity receives
        // it as the system delivers it after resolution.
        Intent started = new Intent(intent).setClassName(app, info.name);
        int flags = intent.getFlags();
        // CLEAR_TOP looks for the nearest instance of the class, searching from the top, and
        // destroys everything above it. With SINGLE_TOP that instance gets the intent through
        // onNewIntent and is resumed; otherwise it is destroyed too, and a new one is built. E.g.
        // stack A B C, opening B clears C, then replaces B on top of A.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        stack.get(i).controller.newIntent(started).resume();
                        return;
                    }
                    destroy(stack.remove(i));
                    break;
                }
            }
        }
        // The old top is paused before the new activity is created and stopped after it, as the
        // system orders them. This is skipped when the old top is finishing, when the app was at
        // the home screen (it is already stopped) or when it was never created (deferred).
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // A start from the background leaves home mode, since the app shows a screen again.
        boolean fromHome = home;
        home = false;
        if (top != null && !top.activity().isFinishing() && !fromHome && !top.deferred) {
            top.controller.pause();
        }
        Entry entry = new Entry(Robolectric.buildActivity(cls, started), started, requestCode);
        // CLEAR_TASK: the new activity becomes the only entry and is set up before the old ones
        // are destroyed, top first.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            List<Entry> old = new ArrayList<>(stack);
            stack.clear();
            stack.add(entry);
            // setup() runs create through resume and makes the activity visible.
            entry.controller.setup();
            Collections.reverse(old);
            for (Entry e : old) {
                destroy(e);
            }
        } else {
            stack.add(entry);
            entry.controller.setup();
            if (top != null && !top.activity().isFinishing() && !fromHome && !top.deferred) {
                top.controller.stop();
            }
        }
        out.println("-> opened " + cls.getName());
    }

    /** A task stack as the system starts it: the last activity opens, those under it are created when the user comes back to them. */
    @SuppressWarnings("unchecked")
    private void openTask(Intent[] intents) {
        // Every intent but the last becomes a deferred entry, built but not created, and the last
        // is opened normally on top. E.g. three intents give two deferred entries and one opened
        // activity.
        for (int i = 0; i < intents.length - 1; i++) {
            ActivityInfo info = resolve(intents[i]);
            if (info == null) {
                continue;
            }
            Intent started = new Intent(intents[i]).setClassName(app, info.name);
            // CLEAR_TASK on the first intent empties the current stack first, destroying it from
            // the top down.
            if (i == 0 && (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                List<Entry> old = new ArrayList<>(stack);
                stack.clear();
                Collections.reverse(old);
                old.forEach(this::destroy);
            }
            try {
                // Entries of a task stack return no result, so their request code is -1.
                Entry under = new Entry(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), started), started, -1);
                under.deferred = true;
                stack.add(under);
            } catch (ClassNotFoundException e) {
                out.println("!! class not found: " + info.name);
            }
        }
        // open() leaves the deferred entry under the new activity alone, since that entry was
        // never created.
        open(intents[intents.length - 1], -1);
    }

    private void destroy(Entry e) {
        Activity a = e.activity();
        // Deferred entries were never created and already destroyed ones are finished, so neither
        // has anything to tear down.
        if (a.isDestroyed() || e.deferred) {
            return;
        }
        try {
            // The chain expects a resumed activity. A RuntimeException from it falls back to
            // destroy alone, which is skipped if the failed chain already got that far.
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ex) {
            // pause/stop of one already stopped: destroy alone
            if (!a.isDestroyed()) {
                e.controller.destroy();
            }
        }
    }

    /** Opens what the screens started and closes what finished, as the system would. */
    private boolean followActivities() {
        boolean changed = false;
        Intent service;
        // Services started since the last call are taken off the queue first; without --services
        // they are only printed, and none of their code runs.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (runServices) {
                runService(service);
            } else {
                out.println("-> service started (the runner does not run services): " + service);
            }
        }
        if (!stack.isEmpty()) {
            List<IntentForResult> started = new ArrayList<>();
            IntentForResult next;
            // The queue is drained newest first, so reversing it opens the intents in the order
            // the screens started them.
            while ((next = shadowOf(stack.get(0).activity()).getNextStartedActivityForResult()) != null) {
                started.add(next);
            }
            Collections.reverse(started);
            for (IntentForResult s : started) {
                if (signingIn) {
                    continue; // the login's next screens: the launch after the sign-in starts the app anew
                }
                // A permission request is not opened as an activity. It is held as the system
                // dialog, asked by the top activity, until grant, deny or back answers it.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) {
                    permissionRequest = s;
                    permissionAsker = stack.get(stack.size() - 1).activity();
                } else {
                    open(s.intent, s.requestCode);
                }
                // changed tells settle that the screen is still moving, which resets its count of
                // stable rounds.
                changed = true;
            }
        }
        // Walked from the top down, so removing an entry does not shift the ones still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity().isFinishing() && !e.activity().isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            destroy(e);
            changed = true;
            out.println("-> closed " + e.activity().getClass().getName());
            // Only when the finished activity was the top does the one below come to the front. It
            // gets the result first if one was asked for, then it is created if deferred, or
            // restarted and resumed otherwise.
            if (wasTop && !stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                if (e.requestCode >= 0) {
                    // Passes the finished activity's result code and data to onActivityResult of
                    // the activity below, matched to the original intent's request.
                    shadowOf(below.activity()).receiveResult(e.intent, shadowOf(e.activity()).getResultCode(),
                            shadowOf(e.activity()).getResultIntent());
                }
                if (below.deferred) {
                    below.deferred = false;
                    below.controller.setup();
                    out.println("-> opened " + below.activity().getClass().getName());
                } else {
                    below.controller.restart().resume();
                }
            }
        }
        return changed;
    }

    /** The app's services that run: created on their first start, destroyed once they stop themselves. */
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    /**
     * Increases with each start command, so the ids run on across all services, as the system
     * numbers them.
     */
    private int startId;
    /** --services: the services the screens start run (else they are only named). */
    private boolean runServices;

    /** Runs a started service of this app as the system does: its start command on the main thread. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        // Only services of this package run; any other is printed and dropped.
        if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            out.println("-> service outside the app (not run): " + intent);
            return;
        }
        String name = info.serviceInfo.name;
        // One controller per service class: the first start creates it, and later starts reuse the
        // running instance.
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> s = services.get(name);
        if (s == null) {
            try {
                s = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                out.println("!! class not found: " + name);
                return;
            }
            services.put(name, s);
        }
        out.println("-> service " + name.substring(name.lastIndexOf('.') + 1) + ": " + intent.getAction());
        // The start command is called directly on the instance, with flags 0 and the next start
        // id.
        s.get().onStartCommand(intent, 0, ++startId);
        // A service that stopped itself is destroyed and forgotten, so its next start creates it
        // anew.
        if (shadowOf(s.get()).isStoppedBySelf()) {
            services.remove(name).destroy();
            out.println("-> service stopped: " + name.substring(name.lastIndexOf('.') + 1));
        }
    }

    // ---- letting the main looper run until the screen settles

    private void settle() {
        String last = null;
        int stable = 0;
        // Each round moves the looper's clock on by 100 ms and then sleeps 25 ms so other threads
        // can post their results. settle returns once ten rounds in a row bring no activity change
        // and the same rendered text, but never before settleRounds; it stops after 400 rounds at
        // most, which is 40 s of looper time. E.g. with the default 20 and a still screen, it
        // returns at round 20.
        for (int round = 0; round < 400; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!stack.isEmpty()) { // a pager's smooth scroll and a drawer's slide move on in computeScroll, which drawing calls; nothing draws here
                List<View> pagers = new ArrayList<>();
                collect(top().getWindow().getDecorView(), v -> v instanceof androidx.viewpager.widget.ViewPager || v instanceof DrawerLayout, pagers);
                pagers.forEach(View::computeScroll);
            }
            boolean changed = followActivities();
            collectSnackbars();
            // An empty stack renders as the empty string, so a closed app settles too.
            String now = stack.isEmpty() ? "" : render();
            if (!changed && now.equals(last)) {
                stable++;
            } else {
                stable = 0;
            }
            last = now;
            if (stable >= 10 && round >= settleRounds) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops settling early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // ---- the user's steps

    private void step(String step) {
        out.println();
        out.println("> " + step);
        // The verb is the text before the first colon and the argument is everything after it, so
        // an argument may contain further colons, as a URI does.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "tap":
                // tap finds a view by its id (ID or ID@N); click finds it by the text it shows.
                click(findByRef(arg));
                break;
            case "click":
                click(findByText(arg));
                break;
            case "type": {
                // Only the first '=' splits, so type:email=a=b types a=b into #email.
                int eq = arg.indexOf('=');
                if (eq < 0) {
                    throw new StepError("type needs ID=TEXT: " + step);
                }
                View v = findByRef(arg.substring(0, eq));
                if (v instanceof android.widget.AbsSeekBar) {
                    // a slider: dragged by the user to the value
                    ReflectionHelpers.callInstanceMethod(android.widget.ProgressBar.class, v, "setProgressInternal",
                            ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(arg.substring(eq + 1).trim())),
                            ReflectionHelpers.ClassParameter.from(boolean.class, true),
                            ReflectionHelpers.ClassParameter.from(boolean.class, false));
                    break;
                }
                if (v instanceof android.widget.NumberPicker) {
                    // a picker: turned by the user to the value
                    ReflectionHelpers.callInstanceMethod(v, "setValueInternal",
                            ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(arg.substring(eq + 1).trim())),
                            ReflectionHelpers.ClassParameter.from(boolean.class, true));
                    break;
                }
                if (v instanceof android.widget.DatePicker) {
                    // a date picker: the user picks the day YYYY-MM-DD
                    String[] ymd = arg.substring(eq + 1).trim().split("-");
                    ((android.widget.DatePicker) v).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                    break;
                }
                if (!(v instanceof TextView)) {
                    throw new StepError("#" + arg.substring(0, eq) + " is no text field");
                }
                // The field is focused first, as a user's tap would do, then given the text; in an
                // EditText the cursor moves to the end.
                v.requestFocus();
                TextView field = (TextView) v;
                field.setText(arg.substring(eq + 1));
                if (field instanceof EditText) {
                    ((EditText) field).setSelection(field.length());
                }
                break;
            }
            case "item": {
                int eq = arg.indexOf('=');
                if (eq < 0) {
                    throw new StepError("item needs ID=POSITION: " + step);
                }
                View list = findByRef(arg.substring(0, eq));
                clickPosition(list, Integer.parseInt(arg.substring(eq + 1)));
                break;
            }
            case "scroll": {
                int eq = arg.indexOf('=');
                // scroll uses the first view with the id and takes no @N. Without '=' the list is
                // null, and the step is refused.
                View list = eq < 0 ? null : findById(arg.substring(0, eq), 0);
                if (!(list instanceof RecyclerView)) {
                    throw new StepError("scroll needs ID=POSITION of a RecyclerView: " + step);
                }
                ((RecyclerView) list).scrollToPosition(Integer.parseInt(arg.substring(eq + 1)));
                break;
            }
            case "swipe": {
                // pull to refresh: the gesture ends in setRefreshing(true, notify = true)
                View v = findByRef(arg);
                if (!(v instanceof SwipeRefreshLayout)) {
                    throw new StepError("#" + arg + " is no SwipeRefreshLayout");
                }
                ReflectionHelpers.callInstanceMethod(SwipeRefreshLayout.class, v, "setRefreshing",
                        ReflectionHelpers.ClassParameter.from(boolean.class, true),
                        ReflectionHelpers.ClassParameter.from(boolean.class, true));
                // its spinner's animation, whose end (the spinner view's onAnimationEnd) calls the refresh listener, runs
                // only in draw passes: run it to its end
                View circle = ReflectionHelpers.getField(v, "mCircleView");
                android.view.animation.Animation spin = circle.getAnimation();
                if (spin != null) {
                    long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
                    spin.getTransformation(now, new android.view.animation.Transformation());
                    // Evaluating the animation once at now and once one ms past its duration hint
                    // starts it and ends it in the same step.
                    spin.getTransformation(now + spin.computeDurationHint() + 1, new android.view.animation.Transformation());
                    ReflectionHelpers.callInstanceMethod(circle, "onAnimationEnd");
                }
                break;
            }
            case "menu":
                chooseMenuItem(arg);
                break;
            case "gps": { // gps:LAT,LON[,ACCURACY]: the device's GPS reports a fix
                String[] p = arg.split(",");
                android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(p[0].trim()));
                fix.setLongitude(Double.parseDouble(p[1].trim()));
                // Accuracy is 5 m when none is given; both the wall-clock time and the
                // elapsed-realtime stamp are set to now.
                fix.setAccuracy(p.length > 2 ? Float.parseFloat(p[2].trim()) : 5f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            }
            case "steps": { // steps:N: the step counter sensor reports N steps since boot
                android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
                android.hardware.Sensor counter = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER);
                // The value is the running total since boot, as the hardware counter reports it,
                // stamped with the current elapsed-realtime nanoseconds.
                shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(counter,
                        new float[] {Float.parseFloat(arg.trim())}).setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build());
                break;
            }
            case "alarm": { // alarm: the app's alarms set now go off, earliest first, as the device fires them when their time comes (the clock stays)
                org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
                List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<>(alarms.getScheduledAlarms());
                if (due.isEmpty()) {
                    throw new StepError("no alarm is set");
                }
                // Sorted by trigger time. After each alarm fires, the activities it started are
                // followed before the next one goes off.
                Collections.sort(due);
                for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : due) {
                    out.println("-> alarm at " + new java.util.Date(alarm.triggerAtTime));
                    alarms.fireAlarm(alarm);
                    followActivities();
                }
                break;
            }
            case "home": // the user goes to the home screen: the app's screen stops, the app is in the background
                // Only the top is paused and stopped. It stays in the stack, and the next open()
                // does not pause or stop it again.
                stack.get(stack.size() - 1).controller.pause().stop();
                home = true;
                break;
            case "push": { // push:KEY=VALUE,...: Firebase delivers a data message to the app's messaging service
                // Each push gets its own message id: 0:1, 0:2 and so on.
                Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "push")
                        .putExtra("google.message_id", "0:" + ++pushes);
                // An empty argument still gives one pair without '=', so push needs at least one
                // KEY=VALUE.
                for (String pair : arg.split(",")) {
                    if (pair.indexOf('=') < 0) {
                        throw new StepError("push needs KEY=VALUE,...: " + step);
                    }
                    message.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                toMessagingService(message);
                break;
            }
            case "token": // token:TOKEN: Firebase hands the app a new push token
                toMessagingService(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", arg));
                break;
            case "notification": { // notification:TEXT: the user taps the notification whose title or text shows TEXT
                android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
                android.service.notification.StatusBarNotification tapped = null;
                // The last active notification that matches wins; the match is a case-insensitive
                // substring test on the title and the text.
                for (android.service.notification.StatusBarNotification n : manager.getActiveNotifications()) {
                    if (matches(notificationText(n.getNotification()), arg, false)) {
                        tapped = n;
                    }
                }
                if (tapped == null) {
                    throw new StepError("no notification shows \"" + arg + "\"");
                }
                // An auto-cancel notification is removed before its intent runs, as a tap does on
                // a device.
                if ((tapped.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(tapped.getTag(), tapped.getId());
                }
                // An activity PendingIntent starts its saved intents as a task stack through
                // openTask; any other kind is sent, and its effects are picked up as the step
                // settles.
                if (shadowOf(tapped.getNotification().contentIntent).isActivityIntent()) {
                    openTask(shadowOf(tapped.getNotification().contentIntent).getSavedIntents());
                    break;
                }
                try {
                    tapped.getNotification().contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new StepError("the notification's intent is cancelled");
                }
                break;
            }
            case "broadcast": { // broadcast:ACTION: the system sends ACTION to the app's enabled receivers that declare it
                // Only enabled receivers of this package that declare the action are found; each
                // gets its own explicit broadcast.
                List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(new Intent(arg).setPackage(app.getPackageName()), 0);
                if (receivers.isEmpty()) {
                    out.println("(no enabled receiver of the app takes " + arg + ")");
                }
                for (ResolveInfo receiver : receivers) {
                    out.println("-> broadcast to " + receiver.activityInfo.name);
                    app.sendBroadcast(new Intent(arg).setClassName(app, receiver.activityInfo.name));
                }
                break;
            }
            case "samsung":
            case "huawei":
                try {
                    HealthApps.write(app, verb, arg);
                } catch (IllegalArgumentException e) {
                    throw new StepError(e.getMessage());
                }
                break;
            case "back":
                // While a permission dialog shows, back answers it as a denial instead of reaching
                // the activity.
                if (permissionRequest != null) {
                    answerPermissions(false);
                } else {
                    pressBack();
                }
                break;
            case "grant":
            case "deny":
                if (permissionRequest == null) {
                    throw new StepError("no permission request is showing");
                }
                answerPermissions(verb.equals("grant"));
                break;
            case "pick": { // pick:FILE: the other app asked (the gallery) hands back the image file
                java.io.File file = new java.io.File(arg).getAbsoluteFile();
                // A pending outside request and an existing file are both required. The asker gets
                // RESULT_OK with the file's URI as data, and the request is cleared, so it cannot
                // be answered twice.
                if (outsideRequest == null || !file.isFile()) {
                    throw new StepError(outsideRequest == null ? "no other app was asked for a result" : "no file " + arg);
                }
                IntentForResult asked = outsideRequest;
                outsideRequest = null;
                shadowOf(outsideAsker).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                break;
            }
            case "view":
                // a link another app (the browser) hands on, e.g. a sign-in redirect
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                break;
            case "web": {
                // the page a web view shows: the user presses its button
                List<View> views = new ArrayList<>();
                for (View root : windows()) {
                    collect(root, v -> v instanceof android.webkit.WebView, views);
                }
                if (views.isEmpty()) {
                    throw new StepError("no web view on the screen");
                }
                try {
                    // Only the first web view found is pressed, searching popups first, then
                    // dialogs, then the activity.
                    WebPages.press((android.webkit.WebView) views.get(0), arg);
                } catch (java.io.IOException | IllegalStateException e) {
                    throw new StepError(e.getMessage());
                }
                break;
            }
            case "wait":
                // wait moves the looper clock on by 1000 ms, or by the given number of
                // milliseconds, and then settles like every other step.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(arg.isEmpty() ? 1000 : Long.parseLong(arg)));
                break;
            default:
                throw new StepError("unknown step " + step);
        }
        // Every step that does not throw ends here; a StepError skips settling and ends the run.
        settle();
    }

    /** Firebase's side: the message reaches the manifest's messaging service, as Firebase hands it on. */
    private void toMessagingService(Intent message) {
        // The service is found by the MESSAGING_EVENT action in this package. It is created,
        // handed the message and destroyed for each one, so no instance state carries over between
        // messages.
        ResolveInfo info = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (info == null) {
            throw new StepError("the manifest declares no messaging service");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(info.serviceInfo.name);
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = Robolectric.buildService(cls, message).create();
            ((com.google.firebase.messaging.FirebaseMessagingService) service.get()).handleIntent(message);
            service.destroy();
        } catch (ClassNotFoundException e) {
            throw new StepError("class not found: " + info.serviceInfo.name);
        }
    }

    private static String notificationText(android.app.Notification n) {
        CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE), text = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        // Title and text are joined with a single space when both are present; otherwise whichever
        // one exists, or the empty string.
        return (title == null ? "" : title) + (title != null && text != null ? " " : "") + (text == null ? "" : text);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    /** The showing dialogs of the top activity (or of no activity), topmost first. */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            // A dialog's context may wrap its activity; unwrapping finds the activity it belongs
            // to.
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            // Dialogs of other activities are left out, and a dialog with no activity counts as
            // the top's. Adding each at index 0 puts the last one shown first.
            if (d.isShowing() && d.getWindow() != null && (!(c instanceof Activity) || c == top())) {
                dialogs.add(0, d);
            }
        }
        return dialogs;
    }

    /** The windows a tap can reach, topmost first: the showing dialogs, then the activity. */
    private List<View> windows() {
        // Popups come first, then dialogs, then the activity, so a search by id or text prefers
        // the topmost window.
        List<View> roots = new ArrayList<>(popups());
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The showing popup windows (their decor views), topmost first. */
    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View v : android.view.inspector.WindowInspector.getGlobalWindowViews()) {
            // A popup is recognized by its decor class name under PopupWindow, and only while it
            // is shown.
            if (v.getClass().getName().startsWith("android.widget.PopupWindow") && v.isShown()) {
                popups.add(0, v);
            }
        }
        return popups;
    }

    private int idOf(String name) {
        if (name.startsWith("android:")) {
            // The android: prefix looks the name up among the platform's ids; 8 is the prefix's
            // length.
            return app.getResources().getIdentifier(name.substring(8), "id", "android");
        }
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** ID, or ID@N: the N-th visible view with that id name (from 0). */
    private View findByRef(String ref) {
        int at = ref.lastIndexOf('@');
        // @N counts only when N is all digits and '@' is not the first character. E.g. button@2 is
        // the third #button, while a@b is looked up as an id named a@b.
        if (at > 0 && ref.substring(at + 1).matches("\\d+")) {
            return findById(ref.substring(0, at), Integer.parseInt(ref.substring(at + 1)));
        }
        return findById(ref, 0);
    }

    private View findById(String name, int index) {
        int id = idOf(name);
        // getIdentifier returns 0 for an unknown name.
        if (id == 0) {
            throw new StepError("no view id named " + name);
        }
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            collect(root, v -> v.getId() == id, found);
            // Windows are searched topmost first and the list grows across them, so @N can run on
            // from one window into the next.
            if (found.size() > index) {
                return found.get(index);
            }
        }
        throw new StepError("no visible view #" + name + (index > 0 ? "@" + index : "") + " on the screen");
    }

    private View findByText(String text) {
        // First an exact, case-insensitive match in every window, then a substring match. So
        // click:Save prefers a view showing Save over one showing Save draft.
        for (boolean exact : new boolean[] {true, false}) {
            for (View root : windows()) {
                List<View> found = new ArrayList<>();
                collect(root, v -> v instanceof TextView && matches(((TextView) v).getText(), text, exact), found);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        throw new StepError("no visible view shows \"" + text + "\"");
    }

    private static boolean matches(CharSequence shown, String text, boolean exact) {
        if (shown == null) {
            return false;
        }
        String s = shown.toString().trim();
        // Both sides are trimmed; an exact match ignores case, and a substring match lowercases
        // both sides.
        return exact ? s.equalsIgnoreCase(text.trim()) : s.toLowerCase().contains(text.trim().toLowerCase());
    }

    private interface ViewTest {
        boolean test(View v);
    }

    private static void collect(View v, ViewTest test, List<View> found) {
        // A view that is not VISIBLE is skipped, together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), test, found);
            }
        }
    }

    /** A tap: the view, or the nearest clickable one around it; a row of a list goes to the list. */
    private void click(View v) {
        View target = v;
        // Climbs to the nearest clickable ancestor or one with a listener, stopping below a list
        // so the list can handle its row.
        while (!target.isClickable() && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                break;
            }
            target = (View) target.getParent();
        }
        // A row without a listener of its own is clicked through the list, so the item click
        // listener gets its position and id.
        if (target.getParent() instanceof AdapterView && !target.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
        }
        // A disabled target is reported and not clicked.
        if (!target.isEnabled()) {
            out.println("(the view is disabled: the tap does nothing)");
            return;
        }
        target.performClick();
    }

    private void clickPosition(View list, int position) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            // setSelection followed by an idle lays the row out; the row is then taken from the
            // visible children by its offset from the first visible position.
            a.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            View row = a.getChildAt(position - a.getFirstVisiblePosition());
            a.performItemClick(row, position, a.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) list;
            r.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = r.findViewHolderForAdapterPosition(position);
            // Null when no row is laid out at that position, e.g. past the adapter's end.
            if (holder == null) {
                throw new StepError("no row at position " + position);
            }
            holder.itemView.performClick();
        } else {
            throw new StepError("not a list: " + list);
        }
    }

    /** The options menu: the activity's own, or that of the toolbars on the screen. */
    private List<Menu> menus() {
        List<Menu> menus = new ArrayList<>();
        // The activity's options menu comes first, then the menu of each visible toolbar, unless
        // it is that same menu object.
        Menu options = shadowOf(top()).getOptionsMenu();
        if (options != null) {
            menus.add(options);
        }
        List<View> bars = new ArrayList<>();
        collect(top().getWindow().getDecorView(),
                v -> v instanceof androidx.appcompat.widget.Toolbar || v instanceof android.widget.Toolbar, bars);
        for (View bar : bars) {
            Menu menu = bar instanceof android.widget.Toolbar ? ((android.widget.Toolbar) bar).getMenu()
                    : ((androidx.appcompat.widget.Toolbar) bar).getMenu();
            if (menu != options) {
                menus.add(menu);
            }
        }
        return menus;
    }

    private void chooseMenuItem(String name) {
        for (Menu menu : menus()) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Matched by its title, exactly and ignoring case, or by its id name; an item
                // whose id is 0 or less matches only by title.
                if (item.isVisible() && (matches(item.getTitle(), name, true) || (item.getItemId() > 0 && item.getItemId() == idOf(name)))) {
                    // a menu with a callback handed the item on even when no handler consumed it (no second dispatch)
                    if (!menu.performIdentifierAction(item.getItemId(), 0) && ReflectionHelpers.getField(menu, "mCallback") == null) {
                        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                    }
                    return;
                }
            }
        }
        throw new StepError("no menu item " + name);
    }

    private void answerPermissions(boolean grant) {
        String[] names = permissionRequest.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per requested name, all alike: the step answers the whole dialog at once.
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also marks the permissions as granted for the app, so later checks pass; a
            // denial changes nothing stored.
            shadowOf(app).grantPermissions(names);
        }
        int requestCode = permissionRequest.requestCode;
        permissionRequest = null;
        // The system's dialog paused the asker; it gets the answer, then resumes (a fragment's onResume acts on it).
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The asker is paused and resumed around the callback only when it is still the top and
        // not finishing.
        boolean paused = top != null && top.activity() == permissionAsker && !permissionAsker.isFinishing();
        if (paused) {
            top.controller.pause();
        }
        permissionAsker.onRequestPermissionsResult(requestCode, names, results);
        if (paused) {
            top.controller.resume();
        }
    }

    private void pressBack() {
        List<Dialog> dialogs = dialogs();
        if (dialogs.isEmpty()) {
            // Back goes to the topmost dialog when one is showing, else to the top activity.
            top().onBackPressed();
        } else {
            dialogs.get(0).onBackPressed();
        }
    }

    // ---- signing in through the app's login screen

    private void signIn(String email, String password) {
        out.println("sign in: " + email);
        // A user signs in after the app's first start (the splash's first start clears any stored session).
        app.getSharedPreferences("SHARED_PREFS_KEY", android.content.Context.MODE_PRIVATE).edit().putBoolean("FIRST_START", false).apply();
        // The login screen is opened by class name and left to settle before its fields are filled
        // in.
        open(new Intent().setClassName(app, "com.ralnoto.tracker.legacy.activities.LoginActivity"), -1);
        settle();
        ((TextView) findById("email", 0)).setText(email);
        ((TextView) findById("password", 0)).setText(password);
        for (View root : windows()) {
            List<View> switches = new ArrayList<>();
            // Every shown check box or switch that is still unchecked is ticked, so a box the
            // login form requires does not hold up the sign-in.
            collect(root, v -> v instanceof CompoundButton && v.isShown() && !((CompoundButton) v).isChecked(), switches);
            for (View s : switches) {
                s.performClick();
            }
        }
        click(findById("login_button", 0));
        // While signingIn is set, followActivities drops the screens the login starts.
        signingIn = true;
        settle();
        signingIn = false;
        // AuthHelper.isLoggedIn decides whether it worked; on failure the login screen is printed
        // before the error.
        if (!AuthHelper.isLoggedIn()) {
            printScreen("sign in");
            throw new StepError("sign-in as " + email + " failed");
        }
        out.println("signed in as " + email);
        // The login's screens are destroyed from the top down and their pending starts are
        // drained, so launch() begins with an empty stack.
        List<Entry> old = new ArrayList<>(stack);
        stack.clear();
        Collections.reverse(old);
        for (Entry e : old) {
            destroy(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the login's own next screens are not opened: the launch below starts the app anew
        }
        if (!old.isEmpty()) {
            while (shadowOf(old.get(0).activity()).getNextStartedActivityForResult() != null) {
                // as above
            }
        }
        // The sign-in's toasts and snackbars are marked as seen, so the first print shows only
        // those of the launch.
        toastsSeen = shadowOf(app).getShownToasts().size();
        snackbars.clear();
    }

    // ---- printing the screen

    private void printScreen(String after) {
        out.println();
        if (stack.isEmpty()) {
            out.println("== no activity left: the app is closed");
        } else if (home) {
            out.println("== home screen: the app is in the background (" + top().getClass().getSimpleName() + " stopped)");
        } else {
            Activity a = top();
            out.println("== screen: " + a.getClass().getName()
                    + (a.getTitle() != null ? "  title=\"" + a.getTitle() + "\"" : ""));
            android.util.TypedValue primary = new android.util.TypedValue();
            a.getTheme().resolveAttribute(com.mitefen.R.attr.colorPrimary, primary, true);
            // Only the low 24 bits are kept and alpha is dropped, e.g. 0xFF3F51B5 prints as
            // #3F51B5.
            out.println(String.format("== theme: colorPrimary #%06X", primary.data & 0xFFFFFF));
            out.print(render());
            StringBuilder b = new StringBuilder();
            for (Menu menu : menus()) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible()) {
                        // An item's id name is shown only when it resolves to a resource name.
                        b.append(" [").append(item.getTitle()).append(item.getItemId() > 0 && idName(item.getItemId()) != null
                                ? " #" + idName(item.getItemId()) : "").append(']');
                    }
                }
            }
            if (b.length() > 0) {
                out.println("== menu:" + b);
            }
        }
        if (permissionRequest != null) {
            out.println("== permission dialog: " + String.join(", ", permissionRequest.intent.getStringArrayExtra(
                    PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (steps: grant, deny)");
        }
        for (String s : snackbars) {
            out.println("== snackbar: \"" + s + "\"");
        }
        snackbars.clear();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Only the toasts shown since the last print.
        for (int i = toastsSeen; i < toasts.size(); i++) {
            out.println("== toast: \"" + oneLine(toastText(toasts.get(i))) + "\"");
        }
        toastsSeen = toasts.size();
        for (android.service.notification.StatusBarNotification n : app.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
            // An identity set: a notification object that stays active is printed once; a new
            // object posted again prints again.
            if (notificationsSeen.add(n.getNotification())) {
                out.println("== notification: \"" + oneLine(notificationText(n.getNotification())) + "\"");
            }
        }
        // The back stack runs from the entry below the top down to the bottom, and is left out
        // while the app is at the home screen.
        if (stack.size() > 1 && !home) {
            StringBuilder b = new StringBuilder("== back stack:");
            for (int i = stack.size() - 2; i >= 0; i--) {
                b.append(' ').append(stack.get(i).activity().getClass().getSimpleName());
            }
            out.println(b);
        }
    }

    private static CharSequence toastText(Toast t) {
        // The text the toast was given, read from its shadow; a toast with a custom view falls
        // back to that view's first TextView, or to empty.
        CharSequence text = ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(t), "text");
        if (text == null && t.getView() != null) {
            List<View> found = new ArrayList<>();
            collect(t.getView(), v -> v instanceof TextView, found);
            text = found.isEmpty() ? "" : ((TextView) found.get(0)).getText();
        }
        return text;
    }

    /** The activity's views, then each showing dialog's. */
    private String render() {
        StringBuilder b = new StringBuilder();
        describeTree(top().getWindow().getDecorView(), 1, b);
        List<Dialog> dialogs = dialogs();
        // After the activity's tree, the dialogs are listed in the order they were shown, and
        // popups come last.
        Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            b.append("== dialog: ").append(d.getClass().getName()).append('\n');
            describeTree(d.getWindow().getDecorView(), 1, b);
        }
        for (View p : popups()) {
            b.append("== popup window\n");
            describeTree(p, 1, b);
        }
        return b.toString();
    }

    /** Texts shown inside a snackbar's layout (material's or one the app puts in it). */
    private void collectSnackbars() {
        if (stack.isEmpty()) {
            return;
        }
        List<View> bars = new ArrayList<>();
        // Any view whose class name contains Snackbar. Its non-empty texts are collected except
        // buttons, so an action's label is left out.
        collect(top().getWindow().getDecorView(), v -> v.getClass().getName().contains("Snackbar"), bars);
        for (View bar : bars) {
            List<View> texts = new ArrayList<>();
            collect(bar, v -> v instanceof TextView && !(v instanceof android.widget.Button) && ((TextView) v).length() > 0, texts);
            for (View t : texts) {
                snackbars.add(oneLine(((TextView) t).getText()));
            }
        }
    }

    /**
     * Ids of the window frame; a view carrying one of these is not printed for its id alone.
     */
    private static final Set<String> FRAME_IDS = Set.of("android:content", "android:statusBarBackground",
            "android:navigationBarBackground", "action_bar_root", "decor_content_parent", "action_bar_container",
            "action_context_bar", "android:action_mode_bar_stub", "action_mode_bar_stub");

    private void describeTree(View v, int depth, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        // A view is printed when it has an id outside the frame, can be tapped, takes text, can be
        // checked, is a list, shows text or a description, or is a web view or map. Any other view
        // hands its depth on to its children, which keeps the tree shallow.
        boolean shown = (id != null && !FRAME_IDS.contains(id)) || v.isClickable() || v instanceof EditText
                || v instanceof Checkable || v instanceof AdapterView || v instanceof RecyclerView
                || (v instanceof TextView && ((TextView) v).length() > 0)
                || (v.getContentDescription() != null && v.getContentDescription().length() > 0)
                || v instanceof android.webkit.WebView || mapOf(v) != null;
        if (shown) {
            for (int i = 0; i < depth; i++) {
                b.append("  ");
            }
            b.append(describe(v, id)).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // A child lying wholly left or right of the group's scrolled window is skipped,
                // except a web view. E.g. in a 1080-wide pager at scrollX 0, the page at left 1080
                // is skipped.
                if (g.getWidth() > 0 && !(child instanceof android.webkit.WebView) && (child.getRight() <= g.getScrollX() || child.getLeft() >= g.getScrollX() + g.getWidth())) {
                    continue; // beside the screen, e.g. a pager's other pages
                }
                // Each child of a list gets its adapter position printed one level deeper, just
                // before the child's own lines.
                if (g instanceof RecyclerView || g instanceof AdapterView) {
                    int pos = g instanceof RecyclerView ? ((RecyclerView) g).getChildAdapterPosition(child)
                            : ((AdapterView<?>) g).getPositionForView(child);
                    for (int d = 0; d <= depth; d++) {
                        b.append("  ");
                    }
                    b.append("[").append(pos).append("]\n");
                }
                describeTree(child, shown ? depth + 1 : depth, b);
            }
        }
    }

    private String describe(View v, String id) {
        StringBuilder b = new StringBuilder(v.getClass().getSimpleName());
        if (id != null) {
            b.append(" #").append(id);
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.length() > 0) {
                b.append(" \"").append(oneLine(t.getText())).append('"');
            }
            if (v instanceof EditText && t.getHint() != null && t.getHint().length() > 0) {
                b.append(" hint=\"").append(oneLine(t.getHint())).append('"');
            }
            if (t.getError() != null) {
                b.append(" error=\"").append(oneLine(t.getError())).append('"');
            }
        }
        if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            b.append(" desc=\"").append(oneLine(v.getContentDescription())).append('"');
        }
        if (v instanceof android.webkit.WebView) {
            try {
                b.append(" page=\"").append(WebPages.text((android.webkit.WebView) v)).append('"');
            } catch (java.io.IOException e) {
                b.append(" page: ").append(e);
            }
        }
        if (mapOf(v) != null) {
            b.append(describeMap(mapOf(v)));
        }
        if (v instanceof androidx.appcompat.widget.Toolbar && v.getBackground() instanceof android.graphics.drawable.ColorDrawable) {
            b.append(String.format(" background=#%06X", ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor() & 0xFFFFFF));
        }
        if (v instanceof android.widget.AbsSeekBar) {
            b.append(" [").append(((android.widget.ProgressBar) v).getProgress()).append('/')
                    .append(((android.widget.ProgressBar) v).getMax()).append(']');
        }
        if (v instanceof android.widget.NumberPicker) {
            android.widget.NumberPicker picker = (android.widget.NumberPicker) v;
            String[] shown = picker.getDisplayedValues();
            // The value, followed by the displayed labels joined with | when the picker has them.
            b.append(" [").append(picker.getValue()).append(shown == null ? "" : " " + String.join("|", shown)).append(']');
        }
        if (v instanceof android.widget.DatePicker) {
            android.widget.DatePicker picker = (android.widget.DatePicker) v;
            // getMonth is 0-based, hence the +1.
            b.append(String.format(" [%d-%02d-%02d]", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        }
        if (v instanceof com.github.mikephil.charting.charts.Chart && ((com.github.mikephil.charting.charts.Chart<?>) v).getData() != null) {
            // Each data set prints its label, then the y value of every entry.
            for (Object set : ((com.github.mikephil.charting.charts.Chart<?>) v).getData().getDataSets()) {
                b.append(" {").append(((com.github.mikephil.charting.data.DataSet<?>) set).getLabel()).append(':');
                for (com.github.mikephil.charting.data.Entry e : ((com.github.mikephil.charting.data.DataSet<?>) set).getValues()) {
                    b.append(' ').append(e.getY());
                }
                b.append('}');
            }
        }
        if (v instanceof Checkable) {
            b.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!v.isEnabled()) {
            b.append(" [disabled]");
        }
        // [tap] marks a clickable view; edit texts are left out, since a type step reaches them.
        if (v.isClickable() && !(v instanceof EditText)) {
            b.append(" [tap]");
        }
        return b.toString();
    }

    /** The map of a map stand-in's view (AMap's or Google's MapView), else null. */
    private static Object mapOf(View v) {
        // Only these two MapView classes are read, through their field named map; any other view
        // gives null and is not described as a map.
        return v instanceof com.amap.api.maps2d.MapView || v instanceof com.google.android.gms.maps.MapView
                ? ReflectionHelpers.getField(v, "map") : null;
    }

    /** What the map stand-in holds (it draws nothing): camera, markers and lines with their points. */
    private static String describeMap(Object map) {
        Object camera = ReflectionHelpers.getField(map, "cameraPosition");
        StringBuilder b = new StringBuilder(" camera=").append(point(ReflectionHelpers.getField(camera, "target")))
                .append(" zoom ").append((Object) ReflectionHelpers.getField(camera, "zoom"));
        List<?> markers = ReflectionHelpers.getField(map, "markers");
        b.append(" markers=[");
        for (Object marker : markers) {
            // The separator is chosen by identity with the first element, so the first point has
            // no leading space.
            b.append(marker == markers.get(0) ? "" : " ").append(point(ReflectionHelpers.getField(marker, "position")));
        }
        List<?> lines = ReflectionHelpers.getField(map, "polylines");
        b.append("] lines=[");
        for (Object line : lines) {
            List<?> points = ReflectionHelpers.getField(ReflectionHelpers.getField(line, "options"), "points");
            b.append(line == lines.get(0) ? "" : " | ");
            for (Object p : points) {
                b.append(p == points.get(0) ? "" : " ").append(point(p));
            }
        }
        return b.append(']').toString();
    }

    private static String point(Object latLng) {
        // Locale.ROOT keeps a decimal point whatever the default locale is; five decimals are
        // printed.
        return latLng == null ? "-" : String.format(java.util.Locale.ROOT, "(%.5f,%.5f)",
                (double) ReflectionHelpers.getField(latLng, "latitude"), (double) ReflectionHelpers.getField(latLng, "longitude"));
    }

    private String idName(View v) {
        return idName(v.getId());
    }

    private String idName(int id) {
        // NO_ID and 0 have no name; an id that is in no resource table makes the lookup throw,
        // which also gives null.
        if (id == View.NO_ID || id == 0) {
            return null;
        }
        try {
            String pkg = app.getResources().getResourcePackageName(id);
            String name = app.getResources().getResourceEntryName(id);
            // Platform ids get the android: prefix, the same form idOf accepts.
            return "android".equals(pkg) ? "android:" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String oneLine(CharSequence s) {
        String t = String.valueOf(s).replace("\n", "\\n");
        // Newlines are shown as backslash-n. A text longer than 160 characters is cut to 157 plus
        // three dots, 160 in all.
        return t.length() > 160 ? t.substring(0, 157) + "..." : t;
    }
}
