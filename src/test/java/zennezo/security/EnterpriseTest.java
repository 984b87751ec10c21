/*
 * Drives enterprise mode through Robolectric: the access-code screen reached from the first-run
 * choice, the personal choice that resets stored enterprise variables, the device admin receiver's
 * broadcasts, and a console sync that TestSupport.startEnterprise feeds to a BluePoint service.
 * Each command test then runs one ScheduledScanTask tick so the service acts on the pending
 * command. It then checks the stored variables, the local database tables, or what
 * TestSupport.console printed. Console lines split their fields on !*!, so
 * GetLocations!*!2!*!Depot!*!41.5!*!-75.25!*!300 must become the single locations row
 * 2,Depot,41.5,-75.25,300.
 */
package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import zennezo.ad.database.LocationsDbHelper;

/** Enterprise mode: activation (refused here), the first-run choice, the device admin, and the
 *  console sync with its commands. */
public class EnterpriseTest extends StartedApp {

    /**
     * Runs after every test, including those that never write the threat file, so no later test
     * finds it on disk.
     */
    @After
    public void tearDown() {
        CompleteScanTest.THREAT.delete();
    }

    /**
     * Flattens a query's result to text, joining columns with commas and ending each row with a
     * semicolon: one row of 2 and Depot reads "2,Depot;", and an empty result reads as the empty
     * string. Every value is read through getString, so numbers are compared in their text form.
     */
    private static String rows(String sql) {
        SQLiteDatabase db = new LocationsDbHelper(TestSupport.app()).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // The separator depends on whether column i is the last: with 5 columns, i = 0 to
                // 3 append a comma and i = 4 appends the row's semicolon.
                text.append(cursor.getString(i)).append(i + 1 < cursor.getColumnCount() ? "," : ";");
            }
        }
        cursor.close();
        return text.toString();
    }

    /**
     * Types the code and taps OK, then waits up to 60 seconds for an alert dialog that is not a
     * ProgressDialog, so only the final answer counts, and requires that it is titled Activation
     * Failed.
     */
    private static void activate(entactivation screen, String code) throws Exception {
        // Clearing the recorded dialogs first keeps the wait from matching the answer to an
        // earlier attempt.
        ShadowAlertDialog.reset();
        ((EditText) screen.findViewById(R.id.AccessCodeText)).setText(code);
        TestSupport.tap(screen.findViewById(R.id.OKButton));
        TestSupport.waitFor("the activation's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 60000);
        assertEquals("Activation Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void activationIsRefusedAndEnterpriseStaysOff() throws Exception {
        TestSupport.launchMain();
        personalent choice = TestSupport.startNext(personalent.class);
        TestSupport.tap(choice.findViewById(R.id.EnterpriseButton));
        entactivation screen = TestSupport.startNext(entactivation.class);

        // The empty code is tried with no scan server stub running and the made-up code with the
        // ScanServer stub started; both must end in Activation Failed.
        activate(screen, "");
        TestSupport.startStub("ScanServer", "stubs/signatures.txt");
        activate(screen, "MADE-UP-CODE-42");
        // A refusal must leave both the static flag and the stored enterprise variable off.
        assertFalse(BluePoint.enterpriseEnabled);
        assertFalse(TestSupport.var("enterprise").equals("1"));

        TestSupport.tap(screen.findViewById(R.id.CloseButton));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void personalChoiceClearsTheEnterpriseSettings() {
        TestSupport.launchMain();
        // Stored before the choice screen opens so the Personal button has values to reset.
        TestSupport.storeVar("enterprise", "1");
        TestSupport.storeVar("consoleip", "localhost");
        personalent choice = TestSupport.startNext(personalent.class);
        TestSupport.tap(choice.findViewById(R.id.PersonalButton));
        assertEquals("0", TestSupport.var("enterprise"));
        assertEquals("", TestSupport.var("consoleip"));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void deviceAdminRecordsItsStateAndPasswordChanges() {
        TestSupport.launchMain();
        // The broadcasts name this component explicitly, so they are delivered to
        // deviceadminreceiver.
        ComponentName admin = new ComponentName(TestSupport.app(), deviceadminreceiver.class);
        TestSupport.app().sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        // Lets the broadcast be handled before hasmdm is read.
        TestSupport.idle();
        assertEquals("1", TestSupport.var("hasmdm"));
        TestSupport.app().sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED).setComponent(admin));
        // Both broadcasts are sent before a single idle; afterwards the password flag must be set
        // and hasmdm must be back to 0.
        TestSupport.app().sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
        TestSupport.idle();
        assertEquals("1", TestSupport.var("ispasswdchanged"));
        assertEquals("0", TestSupport.var("hasmdm"));
    }

    @Test
    public void syncStoresTheConsolesPoliciesLocationsBlockedAppsAndPin() throws Exception {
        // Each console line is a command name followed by !*!-separated fields; the two
        // GetPolicies lines differ in locID and isGlobal, as the POLICIES check below shows.
        BluePoint service = TestSupport.startEnterprise(
                "GetPolicies!*!CameraDisabled!*!1!*!0!*!1\n"
                + "GetPolicies!*!AudioBlocked!*!1!*!2!*!0\n"
                + "GetLocations!*!2!*!Depot!*!41.5!*!-75.25!*!300\n"
                + "GetBlockedApps!*!0!*!com.bad.app\n"
                + "GetVariables!*!setpincode!*!4321\n"
                + "GetVariables!*!GeneralBlockText!*!Blocked by IT\n");
        assertTrue(BluePoint.enterpriseEnabled);
        assertEquals("CameraDisabled,1,0,1;AudioBlocked,1,2,0;", rows("select PolName, PolValue, locID, isGlobal from POLICIES"));
        assertEquals("2,Depot,41.5,-75.25,300;", rows("select ID, title, latitude, longitude, radius from locations"));
        assertEquals("0,com.bad.app;", rows("select geoID, FQAPPNAME from APPS_BLACK"));
        assertEquals("4321", TestSupport.var("setpincode"));
        assertEquals("Blocked by IT", TestSupport.var("GeneralBlockText"));
        // CameraDisabled with value 1 must reach the service's camera flag, while AudioBlocked,
        // stored with locID 2 and isGlobal 0, must leave audio blocking off.
        assertTrue(service.cameraDisabled);
        assertFalse(BluePoint.audioBlockEnabled);
    }

    @Test
    public void scanCommandRunsAScanWhoseStatusAndThreatsTheConsoleHears() throws Exception {
        // Written before the scan so the scan has a file to report as Malware.
        TestSupport.writeFile(CompleteScanTest.THREAT, CompleteScanTest.EICAR);
        TestSupport.startStub("ScanServer", "stubs/signatures.txt");
        BluePoint service = TestSupport.startEnterprise("GetCommands!*!scan\n");
        // Deep scanning is switched off in the service's own preferences before the tick runs the
        // scan.
        service.getSharedPreferences("deepscan.enabled", 0).edit().putBoolean("deepscan.enabled", false).commit();
        // After the sync the scan command is still pending; the ScheduledScanTask tick below is
        // what acts on it.
        assertTrue(BluePoint.commandsPending);

        TestSupport.tick(new ScheduledScanTask(service));
        // Every report line is keyed by the id that mainscan.readImei returns.
        String id = mainscan.readImei(service);
        // Allows up to 10 seconds for the Scanning and Complete status lines and for a VirusAlert
        // naming the threat file's path.
        TestSupport.waitFor("the console's reports", () -> TestSupport.console.printed("REPORT ScanStatus=" + id + "!*!Scanning!*!")
                && TestSupport.console.printed("REPORT ScanStatus=" + id + "!*!Complete!*!")
                && TestSupport.console.printed("REPORT VirusAlert=" + id + "!*!Malware!*!" + CompleteScanTest.THREAT.getPath()), 10000);
        // Once the command is handled, the stored scan variable is the empty string.
        assertEquals("", TestSupport.var("scan"));
    }

    @Test
    public void locateCommandUploadsTheDeviceInfo() throws Exception {
        BluePoint service = TestSupport.startEnterprise("GetCommands!*!locate\n");
        // Set before the tick so the uploaded DeviceInfo line ends with this charging status.
        BluePoint.chargingStatus = "Charging";
        TestSupport.tick(new ScheduledScanTask(service));
        assertEquals("1", TestSupport.var("locate"));
        // The expected report is the id, two empty fields, 0, and the charging status; once it
        // arrives, locateRequested must be false.
        TestSupport.waitFor("the device report", () -> TestSupport.console.printed(
                "REPORT DeviceInfo=" + mainscan.readImei(service) + "!*!!*!!*!0!*!Charging"), 10000);
        assertFalse(BluePoint.locateRequested);
    }

    @Test
    public void alarmCommandRingsUntilTheBackgroundTaskStopsIt() throws Exception {
        // The device's alarm tone, which the host plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The alarm command starts the player on the ScheduledScanTask tick, and a later
        // BackgroundScanTask tick must release that same player.
        BluePoint service = TestSupport.startEnterprise("GetCommands!*!alarm\n");
        TestSupport.tick(new ScheduledScanTask(service));
        // The player is taken from the service before the second tick so its state can still be
        // read after release.
        MediaPlayer alarm = service.alarm;
        assertTrue(alarm.isPlaying());
        TestSupport.tick(new BackgroundScanTask(service));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
    }
}
