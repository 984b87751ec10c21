/*
 * Drives the whole scan path through the screens: Scan button, scan screen, results list, clean
 * and a second scan, plus cancel, pause and resume, and the case with no server. It also checks
 * the results adapter on its own, with paths that contain commas and equals signs, and that
 * FileScanClient turns a server that closes without a reply into an IOException. setUp writes a
 * harmless notes file, so every scan has at least one clean file that must survive.
 */
package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The complete scan from the home screen's Scan button, with the scan server stand-in. Deep
 *  scanning is turned off first, so that the scan looks at the files directly in / and /sdcard
 *  rather than at the whole machine. */
public class CompleteScanTest extends StartedApp {

    /**
     * The EICAR test string, which antivirus engines detect by convention. The doubled backslash
     * is a Java escape, so the file holds a single backslash.
     */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    static final File THREAT = new File("/sdcard/guardline-test-threat.com");
    static final File NOTES = new File("/sdcard/guardline-test-notes.txt");
    /**
     * Two minutes for each wait on a scan to end.
     */
    static final long SCAN_TIME = 120000;

    private main home;

    @Before
    public void setUp() throws Exception {
        TestSupport.writeFile(NOTES, "shopping list");
        home = TestSupport.launchMain();
        TestSupport.forgetStarted();
        home.getSharedPreferences("deepscan.enabled", 0).edit().putBoolean("deepscan.enabled", false).commit();
    }

    @After
    public void tearDown() {
        THREAT.delete();
        NOTES.delete();
    }

    private scanscreen startScan() {
        TestSupport.tap(home.findViewById(R.id.ScanAll));
        // The flag is checked right after the tap, before the scan screen opens; this works
        // because startScan sets the flag before it starts its thread.
        assertTrue(BluePoint.scanInProgress);
        return TestSupport.startNext(scanscreen.class);
    }

    @Test
    public void scanListsTheThreatCleanRemovesItAndTheNextScanIsClean() throws Exception {
        TestSupport.writeFile(THREAT, EICAR);
        TestSupport.startStub("ScanServer", "stubs/signatures.txt");
        startScan();
        scanresultsclass results = TestSupport.waitForScreen(scanresultsclass.class, SCAN_TIME);
        // The threat's verdict must be exactly "1", and the notes file must not be flagged at all.
        assertEquals("1", mainscan.infectedFiles.get(THREAT.getPath()));
        assertFalse(mainscan.infectedFiles.containsKey(NOTES.getPath()));
        ListView list = (ListView) results.findViewById(R.id.list);
        boolean shown = false;
        // Only rows the list has laid out are searched. If the threat's row is not among them,
        // shown stays false and the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(THREAT.getPath())) {
                shown = row.findViewById(R.id.one).getVisibility() == View.VISIBLE;
            }
        }
        assertTrue("the threat is listed with its verdict's icon", shown);

        // Clean must delete only the threat. The wait ends when the file is gone and the latest
        // dialog is titled System Secure.
        TestSupport.tap(results.findViewById(R.id.clean));
        TestSupport.waitFor("the threat removed", () -> !THREAT.exists() && ShadowAlertDialog.getLatestAlertDialog() != null
                && "System Secure".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 20000);
        assertTrue(NOTES.exists());
        assertTrue(TestSupport.logged("Removed Threat " + THREAT.getPath()));

        TestSupport.forgetStarted();
        startScan();
        scanresultsclass second = TestSupport.waitForScreen(scanresultsclass.class, SCAN_TIME);
        // With the threat gone, the count reads zero; the two spaces are part of the displayed
        // text.
        assertEquals("0  Threats Found", ((TextView) second.findViewById(R.id.virusesfound_text)).getText().toString());
        // The number of files scanned must be positive and have no leading zero.
        assertTrue(((TextView) second.findViewById(R.id.finalfilesscanned)).getText().toString().matches("[1-9][0-9]*  Files Scanned"));
    }

    /** The verdict whose icon the row shows, or "" when it shows none or more than one. */
    private static String shownVerdict(View row) {
        // Icons one to seven stand for verdicts 1 to 7; no icon is checked for verdict 8.
        int[] icons = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven};
        String shown = "";
        for (int i = 0; i < icons.length; i++) {
            if (row.findViewById(icons[i]).getVisibility() == View.VISIBLE) {
                // A second visible icon turns the result into "several", which never equals a
                // verdict, so such a row fails. For example, icon two alone gives "2".
                shown = shown.isEmpty() ? String.valueOf(i + 1) : "several";
            }
        }
        return shown;
    }

    @Test
    public void resultsShowEachReportedPathAsItIsWithItsVerdictIcon() {
        // A path with a comma and space and a path with an equals sign check that each path is
        // shown as given and not split.
        mainscan.infectedFiles.put("/sdcard/a, b.com", "1");
        mainscan.infectedFiles.put("/sdcard/x=2.com", "3");
        scanresultsclass results = TestSupport.launch(scanresultsclass.class, new android.content.Intent(home, scanresultsclass.class));
        // The screen's threats map must equal infectedFiles as set, before any row is built.
        assertEquals(mainscan.infectedFiles, results.threats);

        android.widget.ListAdapter adapter = ((ListView) results.findViewById(R.id.list)).getAdapter();
        View first = adapter.getView(0, null, null);
        // a second fresh row for the same item, then the first row reused for the other item
        for (View row : new View[] {adapter.getView(0, null, null), adapter.getView(1, first, null)}) {
            String path = ((TextView) row.findViewById(R.id.text)).getText().toString();
            // The path is both the message and the key used to look up the expected verdict, so a
            // row showing the wrong path or the wrong icon fails either way.
            assertEquals(path, mainscan.infectedFiles.get(path), shownVerdict(row));
        }
    }

    @Test
    public void aScanServerThatClosesWithoutReplyingIsAFailedLookup() throws Exception {
        // Binds the scan port on this machine, so the test needs that port to be free.
        try (java.net.ServerSocket server = new java.net.ServerSocket(ServerChecker.SCAN_PORT)) {
            Thread closer = new Thread(() -> {
                while (true) {
                    try (java.net.Socket client = server.accept()) {
                        // Reads one request line and closes without writing anything back; the
                        // loop serves every connection until the server socket closes.
                        new java.io.BufferedReader(new java.io.InputStreamReader(client.getInputStream())).readLine();
                    } catch (java.io.IOException closed) {
                        // Once try-with-resources closes the server, accept throws and the thread
                        // ends.
                        return;
                    }
                }
            });
            closer.start();
            // scanFile must throw IOException, not return a verdict, when the reply is missing.
            org.junit.Assert.assertThrows(java.io.IOException.class, () -> FileScanClient.scanFile("ABC", NOTES.getPath(), false));
        }
    }

    @Test
    public void cancelEndsTheScanAndGoesHome() throws Exception {
        TestSupport.startStub("ScanServer", "stubs/signatures.txt");
        scanscreen screen = startScan();
        // Cancel must return to the home screen, clear scanInProgress and log the cancellation.
        TestSupport.tap(screen.findViewById(R.id.cancelscan));
        TestSupport.waitForScreen(main.class, SCAN_TIME);
        assertFalse(BluePoint.scanInProgress);
        assertTrue(TestSupport.logged("Complete Scan Canceled"));
    }

    @Test
    public void pauseHoldsTheScanUntilScanIsTappedAgain() throws Exception {
        TestSupport.startStub("ScanServer", "stubs/signatures.txt");
        scanscreen screen = startScan();
        TestSupport.tap(screen.findViewById(R.id.pausescan));
        assertTrue(main.scanPaused);
        TestSupport.waitFor("the scan to reach its first item", () -> mainscan.currentIndex >= 2, SCAN_TIME);
        int held = mainscan.currentIndex;
        // After 1.5 seconds the index must not have moved, while the scan still counts as in
        // progress.
        Thread.sleep(1500);
        TestSupport.idle();
        assertEquals(held, mainscan.currentIndex);
        assertTrue(BluePoint.scanInProgress);

        // The scan is resumed by tapping the home screen's Scan button again, not a button on the
        // scan screen.
        TestSupport.tap(home.findViewById(R.id.ScanAll));
        assertFalse(main.scanPaused);
        assertTrue(TestSupport.logged("Scan Resumed"));
        TestSupport.waitForScreen(scanresultsclass.class, SCAN_TIME);
    }

    @Test
    public void withoutAScanServerTheHomeScreenSaysNoConnectivity() throws Exception {
        // No scan server is started here, so the server check finds none.
        startScan();
        main again = TestSupport.waitForScreen(main.class, SCAN_TIME);
        assertFalse(mainscan.serversFound);
        // The home screen reports this with a No Connectivity dialog, logs the cancellation and
        // clears scanInProgress.
        assertEquals("No Connectivity", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(TestSupport.logged("Scan Canceled - No Internet Connectivity"));
        assertFalse(BluePoint.scanInProgress);
    }
}
