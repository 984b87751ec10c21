/*
 * Exercises main, the home screen: its button labels and version line, the first-run choice with
 * its upgrade prompt, the intents each button and menu item sends, and the timer threads that main
 * and scanscreen leave behind. Outgoing activities are read back one at a time through
 * TestSupport.nextActivity, and assertOpens compares an intent's action and data.
 */
package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeScreenTest extends StartedApp {

    /**
     * String.valueOf turns a null data URI into the text null, so the comparison never throws.
     */
    static void assertOpens(String action, String data, Intent intent) {
        assertEquals(action, intent.getAction());
        assertEquals(data, String.valueOf(intent.getData()));
    }

    @Test
    public void launcherStartShowsTheHomeScreen() {
        main home = TestSupport.launchMain();
        assertEquals("Complete Scan", ((Button) home.findViewById(R.id.ScanAll)).getText().toString());
        assertEquals("Settings", ((Button) home.findViewById(R.id.Settings)).getText().toString());
        assertEquals("Events", ((Button) home.findViewById(R.id.Events)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.VersionText)).getText().toString().startsWith("Version 1.0"));
    }

    @Test
    public void firstStartOffersTheChoiceAndTheUpgradeOnce() {
        TestSupport.launchMain();
        TestSupport.startNext(personalent.class);
        // The upgrade prompt comes with the first-run choice, and Yes must send a view intent for
        // the upgrade page.
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you like to upgrade?", shadowOf(upgrade).getTitle().toString());
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertOpens(Intent.ACTION_VIEW, "http://www.vendor.example", TestSupport.nextActivity());

        // Second start: after the dialog record is reset, no prompt may appear, the BluePoint
        // service must be started, and no started activity may be personalent.
        ShadowAlertDialog.reset();
        TestSupport.launchMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(BluePoint.class.getName(), shadowOf(TestSupport.app()).getNextStartedService().getComponent().getClassName());
        for (Intent next; (next = TestSupport.nextActivity()) != null; ) {
            // Intents without a component compare as null and so pass.
            assertFalse(personalent.class.getName().equals(String.valueOf(next.getComponent() == null ? null : next.getComponent().getClassName())));
        }
    }

    @Test
    public void homeButtonsOpenTheirScreensAndPages() {
        main home = TestSupport.launchMain();
        TestSupport.forgetStarted();
        TestSupport.tap(home.findViewById(R.id.Settings));
        assertEquals(settings.class.getName(), TestSupport.nextActivity().getComponent().getClassName());
        TestSupport.tap(home.findViewById(R.id.Events));
        assertEquals(events.class.getName(), TestSupport.nextActivity().getComponent().getClassName());
        TestSupport.tap(home.findViewById(R.id.Help));
        assertOpens(Intent.ACTION_VIEW, "http://vendor.example/presentationlayer/pages/contactus.aspx", TestSupport.nextActivity());
        TestSupport.tap(home.findViewById(R.id.websitetext));
        assertOpens(Intent.ACTION_VIEW, "http://www.vendor.example", TestSupport.nextActivity());
        // Exit and Back must both send an intent in the home category.
        TestSupport.tap(home.findViewById(R.id.Exit));
        assertTrue(TestSupport.nextActivity().hasCategory(Intent.CATEGORY_HOME));
        home.onBackPressed();
        assertTrue(TestSupport.nextActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Lists live threads whose names start with Timer- and are not in the given snapshot;
     * java.util.Timer names its threads this way, so these are the timers created since the
     * snapshot.
     */
    private static java.util.List<Thread> timersSince(java.util.Set<Thread> before) {
        java.util.List<Thread> timers = new java.util.ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void homeAndScanScreensEndTheirTimersWhenDestroyed() throws Exception {
        // Taken before the screens are built so timers from earlier tests are not counted.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        org.robolectric.android.controller.ActivityController<main> home = org.robolectric.Robolectric.buildActivity(main.class).setup();
        org.robolectric.android.controller.ActivityController<scanscreen> scan = org.robolectric.Robolectric.buildActivity(scanscreen.class).setup();
        java.util.List<Thread> screenTimers = timersSince(before); // main's tick, and the scan screen's tick and timer
        // Exactly three new timers are expected: one from main and two from the scan screen.
        assertEquals(3, screenTimers.size());
        home.pause().stop().destroy();
        scan.pause().stop().destroy();
        // The timer threads must end by themselves within five seconds of destroy.
        TestSupport.waitFor("the timers to end", () -> screenTimers.stream().noneMatch(Thread::isAlive), 5000);
    }

    @Test
    public void optionsMenuRefusesSettingsWhileAScanRuns() {
        main home = TestSupport.launchMain();
        TestSupport.forgetStarted();
        // Menu item 2 opens events, while item 1 chosen during a scan must show Scan Running and
        // start nothing.
        shadowOf(home).clickMenuItem(2);
        assertEquals(events.class.getName(), TestSupport.nextActivity().getComponent().getClassName());

        BluePoint.scanInProgress = true;
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        assertEquals("Scan Running", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(TestSupport.nextActivity());
    }
}
