/*
 * Runs the BluePoint service alongside the home screen and checks it from outside: package
 * tracking from log lines, the charging status from battery broadcasts, real-time scanning of new
 * files, the effect of the realtime preference, and a requested scan driven through the service's
 * tick. Every test starts from a fresh launch. tearDown deletes every file the tests may write,
 * including CompleteScanTest's threat file.
 */
package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The BluePoint service as main starts it: real-time protection and requested scans. */
public class BackgroundServiceTest extends StartedApp {

    /**
     * Both files share a folder and a base name and differ only in extension; the .com file is the
     * one given malware content.
     */
    static final File SONG = new File("/sdcard/Music/guardline-test-song.txt");
    static final File BAD_SONG = new File("/sdcard/Music/guardline-test-song.com");

    private main home;
    private BluePoint service;

    @Before
    public void setUp() {
        home = TestSupport.launchMain();
        service = TestSupport.startService();
        TestSupport.forgetStarted();
    }

    @After
    public void tearDown() {
        SONG.delete();
        BAD_SONG.delete();
        CompleteScanTest.THREAT.delete();
    }

    @Test
    public void serviceStartedByMainKnowsThePackagesAndTheCharger() throws Exception {
        assertTrue(BluePoint.knownPackages.contains(home.getPackageName()));
        // The removal log line is written again on each try until the package drops out, because
        // the service's log monitor starts in the background and could miss one early write.
        TestSupport.waitFor("the removed package dropped", () -> {
            TestSupport.logcat("I/PackageManager(  100): Removing non-system package:" + home.getPackageName());
            Thread.sleep(300);
            return !BluePoint.knownPackages.contains(home.getPackageName());
        }, 30000);
        // chargingStatus follows the status extra of each battery broadcast: CHARGING gives
        // "Charging" and DISCHARGING gives "NotCharging".
        home.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        TestSupport.idle();
        assertEquals("Charging", BluePoint.chargingStatus);
        home.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        TestSupport.idle();
        assertEquals("NotCharging", BluePoint.chargingStatus);
    }

    @Test
    public void newFileInMusicIsReportedSafeOrRemovedAsMalware() throws Exception {
        // The scan server is started before either file is written, so the checks of both files
        // reach a server.
        TestSupport.startStub("ScanServer", "stubs/signatures.txt");
        TestSupport.writeFile(SONG, "la la la");
        // A clean new file is kept and gets a "<name> is safe" notice.
        TestSupport.waitFor("the safe notice", () -> TestSupport.notificationText().contains(SONG.getName() + " is safe"), 30000);

        TestSupport.writeFile(BAD_SONG, CompleteScanTest.EICAR);
        // The observer notifies and deletes before it logs, so the wait covers the log too.
        TestSupport.waitFor("the malware removed", () -> !BAD_SONG.exists()
                && TestSupport.notificationText().contains(BAD_SONG.getName() + " was malware")
                && TestSupport.logged("Malware Removed: " + BAD_SONG.getPath()), 30000);
        // The clean file is still there after the malware file is removed, so removal applies to
        // one file only.
        assertTrue(SONG.exists());
    }

    @Test
    public void withoutAScanServerNewFilesAreNotReportedSafe() throws Exception {
        // the observers of the download folder, /sdcard/Messaging and /sdcard/media/audio
        int[] observers = {0, 1, 4};
        // The download folder is taken from the service as it resolved it, not from a fixed path,
        // and each folder pairs with the observer index at the same position.
        String[] folders = {service.downloadPath, "/sdcard/Messaging", "/sdcard/media/audio"};
        for (int i = 0; i < observers.length; i++) {
            File file = TestSupport.writeFile(new File(folders[i], "guardline-test-unchecked.txt"), "la la la");
            try {
                // The CREATE event goes straight to the observer and no scan server is running, so
                // there is no file-system wait, and no "is safe" notice may appear.
                service.observers.get(observers[i]).onEvent(android.os.FileObserver.CREATE, file.getName());
                assertFalse(TestSupport.notificationText(), TestSupport.notificationText().contains("is safe"));
            } finally {
                file.delete();
            }
        }
    }

    @Test
    public void realtimeProtectionOffScansNothing() throws Exception {
        // Turning the preference off is enough; the service is not restarted.
        home.getSharedPreferences("realtime.enabled", 0).edit().putBoolean("realtime.enabled", false).commit();
        TestSupport.writeFile(BAD_SONG, CompleteScanTest.EICAR);
        // When nothing happens there is no event to wait for, so the test waits a fixed 1.5
        // seconds and then checks that no scanning notice appeared and the file is still there.
        Thread.sleep(1500);
        TestSupport.idle();
        assertFalse(TestSupport.notificationText().contains("Scanning"));
        assertTrue(BAD_SONG.exists());
    }

    @Test
    public void requestedScanRunsOnTheServiceTickAndShowsInTheEvents() throws Exception {
        TestSupport.startStub("ScanServer", "stubs/signatures.txt");
        TestSupport.writeFile(CompleteScanTest.THREAT, CompleteScanTest.EICAR);
        // With deep scanning off, the scan stays in the top folders, where THREAT is.
        home.getSharedPreferences("deepscan.enabled", 0).edit().putBoolean("deepscan.enabled", false).commit();
        // Setting the scan variable is the request; the service sets it back to "" once the scan
        // is done.
        service.putVariable("scan", "scan");

        // The tick runs on its own thread, and join waits up to two minutes for the scan that the
        // tick starts.
        Thread tick = new Thread(new ScheduledScanTask(service));
        tick.start();
        tick.join(120000);
        assertEquals("", service.getVariable("scan"));
        assertFalse(BluePoint.scanInProgress);

        TestSupport.tap(home.findViewById(R.id.Events));
        events screen = TestSupport.startNext(events.class);
        ListView list = (ListView) screen.findViewById(R.id.event_list);
        StringBuilder shown = new StringBuilder();
        // All event rows are joined into one string, so the order of the three entries can be
        // checked with indexOf.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(list.getAdapter().getItem(i));
        }
        assertTrue(shown.toString(), shown.indexOf("Action: Scheduled scan running") >= 0);
        // Each index must be greater than the one before, so the check fails when an entry is
        // missing (-1) or out of order.
        assertTrue(shown.indexOf("Action: Malware Found: " + CompleteScanTest.THREAT.getPath()) > shown.indexOf("Scheduled scan running"));
        assertTrue(shown.indexOf("Action: Scheduled scan complete") > shown.indexOf("Malware Found"));
    }
}
