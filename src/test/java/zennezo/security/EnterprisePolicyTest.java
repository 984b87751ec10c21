/*
 * Starts the service in enterprise mode with a string of console lines passed to
 * TestSupport.startEnterprise, one line per command and fields separated by !*!. The tests then
 * act as the system would: they write activity-manager and settings log lines, send Wi-Fi,
 * Bluetooth and airplane-mode broadcasts, install a package and simulate location fixes, and check
 * the screens, notices and flags the service produces. logUntil covers the gap between writing a
 * log line and a monitor reading it by repeating the line until the screen is requested. The last
 * test drives the four log monitors directly and checks that they return without throwing.
 */
package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The console's policies as the service enforces them. The monitors read the log that the
 *  logcat stand-in follows; each test writes its lines there. */
public class EnterprisePolicyTest extends StartedApp {

    /** Writes the log line until the app starts the screen (the monitors start in the
     *  background), then starts it. */
    private static <T extends android.app.Activity> T logUntil(String line, Class<T> screen) throws Exception {
        // A one-element array lets the lambda hand back the matching intent, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(screen.getSimpleName() + " after " + line, () -> {
            // The line is written again on each try, because a monitor that starts after a write
            // would miss it.
            TestSupport.logcat(line);
            Thread.sleep(300);
            TestSupport.idle();
            // Every pending start is drained on each try, and starts of other screens are dropped.
            for (Intent next; (next = TestSupport.nextActivity()) != null; ) {
                // Intents that carry no component, such as a home intent, are skipped.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        }, 30000);
        // The screen is launched with the intent the app used, so it sees the same extras.
        return TestSupport.launch(screen, started[0]);
    }

    @Test
    public void blockedAppsCameraAndRecordingAppsGetTheBlockNotice() throws Exception {
        // Blocks one app, turns on the camera and audio policies and sets the block text. The \\n
        // arrives as a two-character escape and must be shown as a line break.
        BluePoint service = TestSupport.startEnterprise(
                "GetBlockedApps!*!0!*!com.bad.app\n"
                + "GetPolicies!*!CameraDisabled!*!1!*!0!*!1\n"
                + "GetPolicies!*!AudioBlocked!*!1!*!0!*!1\n"
                + "GetVariables!*!GeneralBlockText!*!Blocked by IT\\nAsk the help desk\n");
        blockpopup notice = logUntil("I/ActivityManager(  100): Starting activity: Intent { cmp=com.bad.app/.Main }", blockpopup.class);
        assertEquals("Blocked by IT\nAsk the help desk", ((TextView) notice.findViewById(R.id.blocktextdefault)).getText().toString());
        TestSupport.tap(notice.findViewById(R.id.closepopup));
        // Closing the notice sends the user home and finishes the notice.
        assertTrue(TestSupport.nextActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(notice.isFinishing());

        // The camera app is not on the blocked list, so here the camera policy alone brings up the
        // notice.
        logUntil("I/ActivityManager(  100): Starting activity: Intent { cmp=com.android.camera/.Camera }", blockpopup.class);

        // A package that requests RECORD_AUDIO is installed so the audio policy has something to
        // block; the service records the foreground app's permissions in lower case.
        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.voice.recorder";
        recorder.requestedPermissions = new String[] {Manifest.permission.RECORD_AUDIO};
        shadowOf(service.getPackageManager()).installPackage(recorder);
        logUntil("I/ActivityManager(  100): Starting activity: Intent { cmp=com.voice.recorder/.Record }", blockpopup.class);
        assertEquals(Manifest.permission.RECORD_AUDIO.toLowerCase(), BluePoint.foregroundAppPermissions);
    }

    @Test
    public void pinLockGuardsSettingsAndTheConsolesPinOpensIt() throws Exception {
        TestSupport.startEnterprise(
                "GetPolicies!*!ServicesPrevented!*!1!*!0!*!1\n"
                + "GetPolicies!*!ForceStopPrevented!*!1!*!0!*!1\n"
                + "GetVariables!*!setpincode!*!4321\n");
        // Opening device admin settings brings up the PIN screen; closing it goes home without
        // unlocking.
        pinscreen lock = logUntil("I/ActivityManager(  100): Displayed activity com.android.settings/.DeviceAdminSettings", pinscreen.class);
        TestSupport.tap(lock.findViewById(R.id.CloseButton));
        assertTrue(TestSupport.nextActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());

        // The app manager's log line brings the PIN screen back. A wrong PIN then gives an Invalid
        // Password dialog and keeps the screen open.
        lock = logUntil("I/ManageApplications(  200): onCreateOptionsMenu in ManageApplications", pinscreen.class);
        ((EditText) lock.findViewById(R.id.AccessCodeText)).setText("0000");
        TestSupport.tap(lock.findViewById(R.id.OKButton));
        assertEquals("Invalid Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(lock.isFinishing());

        ((EditText) lock.findViewById(R.id.AccessCodeText)).setText("4321");
        TestSupport.tap(lock.findViewById(R.id.OKButton));
        // The right PIN closes the screen and stamps lastUnlockTime, which must be less than a
        // minute old.
        assertTrue(lock.isFinishing());
        assertTrue(System.currentTimeMillis() - BluePoint.lastUnlockTime < 60000);

        // Within a minute of the PIN the guarded screens stay open.
        for (int i = 0; i < 5; i++) {
            TestSupport.logcat("I/AppSecurityPermissions(  300): android.permission.ACCESS_WIFI_LOGSTATE");
            TestSupport.logcat("I/ManageApplications(  200): onCreateOptionsMenu in ManageApplications");
            Thread.sleep(300);
        }
        TestSupport.idle();
        // None of the repeated lines started a screen.
        assertNull(TestSupport.nextActivity());
    }

    @Test
    public void deniedWifiAndBluetoothAreSwitchedOffAgain() throws Exception {
        // For each radio, the test turns it on and sends its state broadcast; the service must
        // turn it off again and post a notice.
        BluePoint service = TestSupport.startEnterprise(
                "GetPolicies!*!WifiDenied!*!1!*!0!*!1\n"
                + "GetPolicies!*!BluetoothDenied!*!1!*!0!*!1\n");
        WifiManager wifi = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        service.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        TestSupport.idle();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(TestSupport.notificationText().contains("WiFi is denied"));

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        service.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        TestSupport.idle();
        assertFalse(bluetooth.isEnabled());
        assertTrue(TestSupport.notificationText().contains("BlueTooth is denied"));
    }

    /**
     * Sets provider, accuracy, time and elapsed-realtime time, the fields Android needs before it
     * treats a Location as complete.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void geofencingAppliesTheAreasPoliciesInsideAndTheGlobalOnesOutside() throws Exception {
        LocationManager locations = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Two named areas about one degree of latitude apart and two CameraDisabled rows; the test
        // shows the camera disabled inside Office and enabled outside any area.
        BluePoint service = TestSupport.startEnterprise(
                "GetLocations!*!1!*!Office!*!40.0!*!-75.0!*!200\n"
                + "GetLocations!*!2!*!Depot!*!41.0!*!-75.0!*!300\n"
                + "GetPolicies!*!CameraDisabled!*!0!*!0!*!1\n"
                + "GetPolicies!*!CameraDisabled!*!1!*!1!*!0\n");
        // No area applies until a fix arrives.
        assertFalse(BluePoint.geoFilterEnabled);
        // 40.0005 is about 55 metres north of the Office point, which puts the fix inside area 1.
        shadowOf(locations).simulateLocation(fix(40.0005, -75.0));
        TestSupport.idle();
        assertEquals("1", service.currentGeoId);
        assertTrue(service.cameraDisabled);
        String entering = TestSupport.notificationText();
        assertTrue(entering, entering.startsWith("Entering Restricted Geographic Area - ") && entering.contains("Location Name: Office"));

        // The service asks for a network fix a minute at most.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // 45.0 is hundreds of kilometres from both areas, so the service must leave the restricted
        // area.
        shadowOf(locations).simulateLocation(fix(45.0, -75.0));
        TestSupport.idle();
        assertFalse(BluePoint.geoFilterEnabled);
        assertFalse(service.cameraDisabled);
        assertTrue(TestSupport.notificationText().startsWith("Exiting Restricted Geographic Area - "));
    }

    @Test
    public void airplaneModeHoldsTheRestrictedArea() throws Exception {
        // Only a CameraDisabled row is given, with no areas.
        BluePoint service = TestSupport.startEnterprise("GetPolicies!*!CameraDisabled!*!1!*!0!*!0\n");
        // Airplane mode must put the service into the restricted area with geo id "0" and the
        // camera disabled.
        Settings.Global.putInt(service.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        service.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        TestSupport.idle();
        assertTrue(BluePoint.geoFilterEnabled);
        assertEquals("0", service.currentGeoId);
        assertTrue(service.cameraDisabled);
        assertTrue(TestSupport.notificationText().startsWith("Entering Restricted Geographic Area"));

        // Clearing the flag by hand and reapplying the policies re-enables the camera. The next
        // ScheduledScanTask tick must see that airplane mode is still on and restore the
        // restricted area.
        BluePoint.geoFilterEnabled = false;
        service.applyPolicies();
        assertFalse(service.cameraDisabled);
        TestSupport.tick(new ScheduledScanTask(service));
        assertTrue(BluePoint.geoFilterEnabled);
        assertTrue(service.cameraDisabled);
    }

    /** The command that the monitor runs. */
    private static String[] command(Object monitor) throws Exception {
        // Reflection reaches the private command array, and the array itself is returned, so the
        // caller's edit to element 0 changes what the monitor runs.
        for (java.lang.reflect.Field field : monitor.getClass().getDeclaredFields()) {
            if (field.getType() == String[].class && !field.getName().equals("values") && !field.getName().equals("line")) {
                field.setAccessible(true);
                return (String[]) field.get(monitor);
            }
        }
        // A monitor with no such field fails the test at once.
        throw new AssertionError("no command in " + monitor);
    }

    @Test
    public void logMonitorsEndQuietlyWhenLogcatEndsOrCannotStart() throws Exception {
        BluePoint service = TestSupport.startEnterprise("");
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.List<Thread> watches = new java.util.ArrayList<>();
        // Two rounds: the first uses the real logcat command, the second a program name that
        // cannot be started.
        for (boolean logcatStarts : new boolean[] {true, false}) {
            ActivityLogMonitor activities = new ActivityLogMonitor(service);
            PackageRemovalMonitor removals = new PackageRemovalMonitor(service);
            WifiLogMonitor wifi = new WifiLogMonitor(service);
            LogcatWatcher settingsWatch = new LogcatWatcher(service);
            if (!logcatStarts) {
                for (Object monitor : new Object[] {activities, removals, wifi, settingsWatch}) {
                    // Replacing element 0 changes the program to run and keeps its arguments.
                    command(monitor)[0] = "guardline-no-logcat";
                }
            }
            for (Runnable watch : new Runnable[] {() -> activities.doInBackground(), () -> removals.doInBackground(),
                    () -> wifi.doInBackground(), () -> settingsWatch.doInBackground()}) {
                Thread thread = new Thread(watch);
                // Uncaught exceptions on the background threads are collected rather than lost, so
                // the final assertion can see them.
                thread.setUncaughtExceptionHandler((t, crash) -> crashes.add(crash));
                thread.start();
                watches.add(thread);
            }
        }
        // logcat ends: each running one is stopped until every watch has returned
        TestSupport.waitFor("the watches to end", () -> {
            // Every child process whose command line mentions logcat is destroyed on each try,
            // which also catches ones that start late.
            ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains("logcat"))
                    .forEach(ProcessHandle::destroy);
            Thread.sleep(200);
            return watches.stream().noneMatch(Thread::isAlive);
        }, 30000);
        // The crash list is the assertion message, so a failure shows what was thrown.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
