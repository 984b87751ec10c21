/*
 * Checks the events screen and writelog's event log. Entries written through
 * writelog.writeEventLog appear in the screen's list, and the clear button empties the log only
 * when its confirmation is answered Yes. The log file must be in the app's files directory, and
 * when that file can't be written the entry must still reach what TestSupport.logged checks.
 */
package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class EventsScreenTest extends StartedApp {

    @Test
    public void eventsScreenListsTheLogAndClearsItOnlyOnYes() throws Exception {
        main home = TestSupport.launchMain();
        writelog.writeEventLog("Realtime Protection Enabled", home);
        writelog.writeEventLog("Complete Scan Started", home);
        // Earlier started activities are dropped so startNext finds the screen this tap opens.
        TestSupport.forgetStarted();
        TestSupport.tap(home.findViewById(R.id.Events));
        events screen = TestSupport.startNext(events.class);
        ListView list = (ListView) screen.findViewById(R.id.event_list);
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 holds the second entry written, so the list keeps the order of writing.
        assertTrue(list.getAdapter().getItem(1).toString().contains("Action: Complete Scan Started"));

        TestSupport.tap(screen.findViewById(R.id.clear_events));
        assertEquals("Clear all events?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Answering No must leave both entries in place.
        TestSupport.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, TestSupport.events().size());

        TestSupport.tap(screen.findViewById(R.id.clear_events));
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, TestSupport.events().size());
        // The adapter must lose its rows too, not only the stored log.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void eventsStayInTheAppsOwnStorageAndReachTheLogWhenItsFileCannotBeWritten() throws Exception {
        main home = TestSupport.launchMain();
        writelog.writeEventLog("Complete Scan Started", home);
        java.io.File shared = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "bplog");
        // Passes when the shared file is missing or does not contain the entry.
        assertFalse(shared.exists() && new String(java.nio.file.Files.readAllBytes(shared.toPath())).contains("Complete Scan Started"));
        java.io.File own = new java.io.File(home.getFilesDir(), "bplog");
        assertTrue(new String(java.nio.file.Files.readAllBytes(own.toPath())).contains("Action: Complete Scan Started"));

        own.delete();
        // A directory at the file's path makes the write fail, so the next entry has to take the
        // other route.
        own.mkdir(); // the file can no longer be written
        writelog.writeEventLog("Scan Paused", home);
        assertTrue(TestSupport.logged("Scan Paused"));
    }

    @Test
    public void closeButtonClosesTheEventsScreen() {
        events screen = TestSupport.openFromHome(R.id.Events, events.class);
        TestSupport.tap(screen.findViewById(R.id.close_events));
        assertTrue(screen.isFinishing());
    }
}
