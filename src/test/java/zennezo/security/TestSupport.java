/*
 * Helpers that drive the app through Robolectric controllers and shadows, recording every activity
 * controller, service controller and child process they create in static lists so that cleanup can
 * tear them down after each test. Launch, startNext and waitForScreen turn the intents the app
 * queued with startActivity into running activities; startService does the same for BluePoint, and
 * tick runs one of its tasks on a separate thread. Each UI step ends with idle, which drains the
 * main looper so that posted work has run before the test asserts anything. startStub runs a
 * stubs/ source file as a separate java process and collects its output lines for printed, while
 * events, var and storeVar read and write the app's database through LocationsDbHelper. reset must
 * run before each test and cleanup after it, which StartedApp arranges.
 */
package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Starts the app the way its host does, taps its views and runs the stand-ins of stubs/. */
final class TestSupport {

    /**
     * Controllers from launch, in start order; because the list is static, it outlives each test
     * until cleanup empties it.
     */
    private static final List<ActivityController<?>> activities = new ArrayList<>();
    private static final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Child processes from startStub; cleanup destroys each one and waits for it to end.
     */
    private static final List<Process> stubs = new ArrayList<>();

    /** The app's shared state goes back to a fresh install's. */
    static void reset() {
        // Static fields keep their values across tests in the same JVM, so these assignments keep
        // one test's flags, timestamps and scan results from leaking into the next.
        main.context = null;
        main.scanCancelled = false;
        main.scanPaused = false;
        main.scanEnded = false;
        BluePoint.scanInProgress = false;
        BluePoint.enterpriseEnabled = false;
        BluePoint.commandsPending = false;
        BluePoint.locateRequested = false;
        BluePoint.geoFilterEnabled = false;
        BluePoint.audioBlockEnabled = false;
        BluePoint.lastUnlockTime = 0;
        BluePoint.lastLocation = null;
        // The one flag reset to true; a test that needs it false must set it itself.
        mainscan.serversFound = true;
        mainscan.returnToMain = false;
        mainscan.skipUpload = false;
        // A new map is assigned instead of clearing the old one, so any reference already held to
        // the old map keeps its contents.
        mainscan.infectedFiles = new java.util.HashMap();
        pinscreen.bypassCheck = false;
        scanscreen.progressBar = null;
    }

    /** Destroys what the test started: screens, the service and the stand-ins. */
    static void cleanup() {
        for (ActivityController<?> controller : activities) {
            // A lifecycle step on an activity the test already finished or destroyed may throw;
            // catching it lets the remaining controllers, the services and the processes still be
            // torn down.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        // Emptying the list keeps the next test from taking down the same controllers a second
        // time.
        activities.clear();
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        services.clear();
        for (Process stub : stubs) {
            stub.destroy();
            try {
                stub.waitFor(); // its port is free for the next test only once it has ended
            } catch (InterruptedException ignored) {
            }
        }
        stubs.clear();
    }

    /**
     * The Robolectric application for the current test, used as the context by every helper below.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches main from the launcher intent, as the home screen would. */
    static main launchMain() {
        // Going through the package manager makes the test fail here if the manifest declares no
        // launcher activity, rather than building main directly.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity", launcher);
        return launch(main.class, launcher);
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; idle then lets anything the
        // activity posted run before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** The next activity that the app asked for; the host starts it. */
    static <T extends Activity> T startNext(Class<T> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next one, and null once none is left.
        Intent next = nextActivity();
        assertNotNull("no activity was started", next);
        // An intent without a component throws NullPointerException here instead of failing the
        // assertion.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    /** Waits until the app starts the screen, passing over other intents, and starts it. */
    static <T extends Activity> T waitForScreen(Class<T> screen, long millis) throws Exception {
        // A one-element array, because the lambda can capture only effectively final locals yet
        // must hand the found intent back out.
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            // Each poll drains the whole queue: intents for other screens, or without a component,
            // are dropped for good.
            for (Intent next; (next = nextActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        }, millis);
        // Reached only after a match, since waitFor fails the test on timeout.
        return launch(screen, started[0]);
    }

    /** Passes over what the app has started so far. */
    static void forgetStarted() {
        // Afterwards startNext sees only intents started after this call; openFromHome uses this
        // to drop whatever main queued while launching.
        while (nextActivity() != null) {
        }
    }

    static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Creates the BluePoint service that the app asked for with startService. */
    static BluePoint startService() {
        // The started-service queue is separate from the activity queue, so forgetStarted does not
        // drain it.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull("no service was started", intent);
        assertEquals(BluePoint.class.getName(), intent.getComponent().getClassName());
        // onCreate, then onStartCommand with flags 0 and startId 1, as for a service's first
        // start.
        ServiceController<BluePoint> controller = Robolectric.buildService(BluePoint.class, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    /** A finger's press and release on the view. */
    static void tap(View view) {
        // Both events share this down time and sit at (1,1) with no meta state; the up event comes
        // 50 ms later, so the view sees one short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The view posts its click when the up event arrives, so this idle is what actually runs
        // the click listener.
        idle();
    }

    /** Presses a button of the dialog that the app shows last. */
    static void press(int which) {
        // which is a DialogInterface button constant such as BUTTON_POSITIVE; if no dialog was
        // shown, getLatestAlertDialog gives null and the test ends with NullPointerException.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static void idle() {
        // Runs every message already due on the main looper; without it, posted clicks and UI
        // updates would not take effect in the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the UI thread's messages, until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception {
        // Wall-clock deadline: with 30000 the condition is polled about every 50 ms for up to 30
        // s, after an idle each time so that UI effects of background threads count; an exception
        // from the condition propagates at once.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Output lines of a running stand-in. */
    static final class Stub {
        /**
         * Written by startStub's reader thread and read from the test thread; printed iterates
         * over a snapshot of this copy-on-write list.
         */
        final List<String> lines = new CopyOnWriteArrayList<>();

        /**
         * Substring match against any line so far, so printed("listening") also matches
         * "ScanServer listening on 7600 and 7601".
         */
        boolean printed(String text) {
            for (String line : lines) {
                if (line.contains(text)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Starts stubs/<name>.java and waits until it listens. */
    static Stub startStub(String name, String... args) throws Exception {
        // The source file is run directly by the java launcher relative to the working directory;
        // startStub("ConsoleServer", "5000", "c.txt") runs java stubs/ConsoleServer.java 5000
        // c.txt.
        List<String> command = new ArrayList<>(List.of("java", "stubs/" + name + ".java"));
        command.addAll(List.of(args));
        // stderr is merged into stdout so a single reader drains both; an unread pipe could block
        // the child once its buffer is full.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The process is registered before the wait, so cleanup ends it even if the wait below
        // times out.
        stubs.add(process);
        Stub stub = new Stub();
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    stub.lines.add(line);
                }
            } catch (Exception ended) {
            }
        });
        // As a daemon, the reader never keeps the JVM alive; it stops when the process's output
        // closes.
        reader.setDaemon(true);
        reader.start();
        // Both server programs print "listening" only after binding their ports; a process that
        // exits early or never binds fails the test after 30 s.
        waitFor(name + " to listen", () -> stub.printed("listening"), 30000);
        return stub;
    }

    /** The events log, oldest first. */
    static List<String> events() {
        List<String> logged = new ArrayList<>();
        // Each EVENTSLOGITEM value becomes one string, in the order the query returns the rows.
        android.database.sqlite.SQLiteDatabase db = new zennezo.ad.database.LocationsDbHelper(app()).getReadableDatabase();
        android.database.Cursor cursor = db.rawQuery("select EVENTSLOGITEM from EVENTSLOG", null);
        while (cursor.moveToNext()) {
            logged.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return logged;
    }

    static boolean logged(String action) {
        for (String event : events()) {
            // Substring match, so logged("Scan") also matches an entry containing "Action:
            // ScanStarted".
            if (event.contains("Action: " + action)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the status notification that the app shows last. */
    static String notificationText() {
        android.app.NotificationManager manager = (android.app.NotificationManager)
                app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> all = shadowOf(manager).getAllNotifications();
        // An empty string rather than null, so callers can use contains without a null check.
        if (all.isEmpty()) {
            return "";
        }
        // The shadow lists what was posted, and the last entry is taken as the latest.
        android.app.Notification notification = all.get(all.size() - 1);
        // A notification with a title in its extras gives "title - text"; otherwise its
        // RemoteViews are inflated into a throwaway FrameLayout and three TextViews are read.
        if (notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) != null) {
            return notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " - "
                    + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        }
        View shown = notification.contentView.apply(app(), new android.widget.FrameLayout(app()));
        StringBuilder text = new StringBuilder();
        // Each text is followed by " |", so texts "Scan", "Done" and "" give "Scan |Done | |".
        for (int id : new int[] {R.id.title_text, R.id.body_text, R.id.body_text2}) {
            text.append(((android.widget.TextView) shown.findViewById(id)).getText()).append(" |");
        }
        return text.toString();
    }

    /** Opens a screen from the home screen's button, as a user would. */
    static <T extends Activity> T openFromHome(int button, Class<T> screen) {
        main home = launchMain();
        forgetStarted();
        tap(home.findViewById(button));
        return startNext(screen);
    }

    /** Stores a VAR setting, as activation and the console sync do. */
    static void storeVar(String name, String value) {
        // Deleting before inserting leaves one row for the name; var reads the last matching row
        // in any case.
        android.database.sqlite.SQLiteDatabase db = new zennezo.ad.database.LocationsDbHelper(app()).getWritableDatabase();
        db.delete("VAR", "KeyName = ?", new String[] {name});
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("KeyName", name);
        values.put("KeyValue", value);
        db.insert("VAR", null, values);
    }

    static String var(String name) {
        android.database.Cursor cursor = new zennezo.ad.database.LocationsDbHelper(app()).getReadableDatabase()
                .rawQuery("select KeyValue from VAR where KeyName = ?", new String[] {name});
        // moveToLast picks the newest of any duplicate rows; a name with no row gives the empty
        // string, not null.
        String value = cursor.moveToLast() ? cursor.getString(0) : "";
        cursor.close();
        return value;
    }

    /** Runs a service task on a thread of its own, as its timer would, and waits for it. */
    static void tick(Runnable task) throws Exception {
        // join waits up to 120 s and then goes on even if the task still runs; an exception thrown
        // in the task ends only that thread and does not fail the test by itself.
        Thread timer = new Thread(task);
        timer.start();
        timer.join(120000);
        // Lets UI-thread messages posted by the task run before the test checks them.
        idle();
    }

    /**
     * The state a successful activation leaves (enterprise on, the console at this machine), the
     * console stand-in answering from the given lines, and the service started from main and
     * synced once with the console.
     */
    static BluePoint startEnterprise(String consoleLines) throws Exception {
        // Launching main queues the service start that startService takes below; forgetStarted
        // drops only the activity intents.
        launchMain();
        forgetStarted();
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed so that
        // ConsoleServer can bind the same number.
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        File data = writeFile(File.createTempFile("console", ".txt"), consoleLines);
        console = startStub("ConsoleServer", String.valueOf(port), data.getPath());
        // These settings are in place before the service is created and the sync tick runs.
        storeVar("enterprise", "1");
        storeVar("consoleip", "localhost");
        storeVar("consoleport", String.valueOf(port));
        BluePoint service = startService();
        tick(new ServerSyncTask(service));
        return service;
    }

    /**
     * Output of the ConsoleServer process from startEnterprise, for checking its REPORT and QUERY
     * lines; neither reset nor cleanup clears it, so it points at an earlier process until
     * startEnterprise runs again.
     */
    static Stub console;

    /** Appends a line to the log that the logcat stand-in follows. */
    static void logcat(String line) throws Exception {
        // getenv gives null when LOGCAT_FILE is unset, and new File(null) then throws
        // NullPointerException; otherwise the file is created if needed and one UTF-8 line is
        // appended.
        java.nio.file.Files.write(new File(System.getenv("LOGCAT_FILE")).toPath(), (line + "\n").getBytes("UTF-8"),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    static File writeFile(File file, String text) throws Exception {
        // Missing parent folders are created; Files.write with no options replaces any existing
        // content.
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }
}
