/*
 * Tests the settings screen, which setUp opens from home before each test, through its check boxes
 * and buttons. Each switch stores a boolean under the same name as its preferences file, and the
 * tests read it back while also checking the status notification, the event log, or the dialog
 * shown. In the free edition every scheduled-scan control answers with Feature Not Available and
 * leaves scheduling off. The network button leads to activation until enterprise mode is on.
 */
package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsScreenTest extends StartedApp {

    /**
     * Replaced for every test by setUp.
     */
    private settings screen;

    @Before
    public void setUp() {
        screen = TestSupport.openFromHome(R.id.Settings, settings.class);
    }

    private CheckBox box(int id) {
        return (CheckBox) screen.findViewById(id);
    }

    /**
     * Reads the boolean stored under the preferences file's own name; a missing value reads as
     * true, so only a stored false returns false.
     */
    private boolean saved(String preference) {
        return screen.getSharedPreferences(preference, 0).getBoolean(preference, true);
    }

    @Test
    public void openingSettingsDestroysNoScreen() {
        java.util.List<android.app.Activity> destroyed = new java.util.ArrayList<>();
        // Records every activity destroyed while settings is launched again; the list must stay
        // empty.
        TestSupport.app().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(android.app.Activity a, android.os.Bundle b) {}
            public void onActivityStarted(android.app.Activity a) {}
            public void onActivityResumed(android.app.Activity a) {}
            public void onActivityPaused(android.app.Activity a) {}
            public void onActivityStopped(android.app.Activity a) {}
            public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {}
            public void onActivityDestroyed(android.app.Activity a) {
                destroyed.add(a);
            }
        });
        TestSupport.launch(settings.class, new Intent(TestSupport.app(), settings.class));
        assertEquals(0, destroyed.size());
    }

    @Test
    public void realtimeSwitchIsSavedNotifiedAndLogged() {
        // Turning realtime off must store false, switch the notification to the not-secure text
        // and log the change.
        box(R.id.realtimecheckbox).performClick();
        assertFalse(saved("realtime.enabled"));
        assertTrue(TestSupport.notificationText().contains("Your system is NOT secure"));
        assertTrue(TestSupport.logged("Realtime Protection Disabled"));

        box(R.id.realtimecheckbox).performClick();
        assertTrue(saved("realtime.enabled"));
        assertTrue(TestSupport.notificationText().contains("Your system is secure"));
    }

    @Test
    public void notificationIconSwitchHidesAndShowsTheStatus() {
        box(R.id.shownotificationicon).performClick();
        assertFalse(saved("icon.enabled"));
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the icon off, the notification manager must hold no notifications at all.
        assertEquals(0, shadowOf(manager).size());

        box(R.id.shownotificationicon).performClick();
        assertTrue(saved("icon.enabled"));
        assertTrue(TestSupport.notificationText().contains("Realtime protection enabled"));
    }

    @Test
    public void deepScanningSwitchLeavesTheRealtimeBoxAlone() {
        // The deep scan box starts checked, and toggling it changes only its own preference and
        // box.
        assertTrue(box(R.id.deepscanningcheckbox).isChecked());
        box(R.id.deepscanningcheckbox).performClick();
        assertFalse(saved("deepscan.enabled"));
        assertFalse(box(R.id.deepscanningcheckbox).isChecked());
        assertTrue(box(R.id.realtimecheckbox).isChecked());

        box(R.id.deepscanningcheckbox).performClick();
        assertTrue(saved("deepscan.enabled"));
        assertTrue(box(R.id.deepscanningcheckbox).isChecked());
    }

    @Test
    public void freeEditionRefusesEveryScheduledScanControl() {
        // The click must not leave the box checked, and answering No keeps scans.enabled false;
        // false is also the default read here, so a missing value passes too.
        box(R.id.schedcheckbox).performClick();
        assertFalse(box(R.id.schedcheckbox).isChecked());
        assertEquals("Feature Not Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        TestSupport.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(box(R.id.schedcheckbox).isChecked());
        assertFalse(screen.getSharedPreferences("scans.enabled", 0).getBoolean("scans.enabled", false));

        // Every control, the schedule box included, shows the dialog again, and its positive
        // button sends a view intent for the upgrade page; neither box may end up checked.
        for (int control : new int[] {R.id.schedcheckbox, R.id.daybutton, R.id.timebutton, R.id.frequencybutton, R.id.chargingcheck}) {
            // Resetting keeps the check from reading the dialog left by the previous control.
            ShadowAlertDialog.reset();
            screen.findViewById(control).performClick();
            assertEquals("Feature Not Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            TestSupport.press(AlertDialog.BUTTON_POSITIVE);
            Intent upgrade = TestSupport.nextActivity();
            assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
            assertEquals("http://www.vendor.example", upgrade.getData().toString());
            assertFalse(box(R.id.schedcheckbox).isChecked());
            assertFalse(box(R.id.chargingcheck).isChecked());
        }
        assertFalse(screen.getSharedPreferences("scans.enabled", 0).getBoolean("scans.enabled", false));
    }

    @Test
    public void networkButtonOpensActivationUntilEnterpriseIsOn() {
        View network = screen.findViewById(R.id.networkbutton);
        TestSupport.tap(network);
        assertEquals(entactivation.class.getName(), TestSupport.nextActivity().getComponent().getClassName());

        // Once enterprise mode is on, the button shows a toast instead of opening activation.
        BluePoint.enterpriseEnabled = true;
        TestSupport.tap(network);
        assertEquals("Already enterprise activated.", ShadowToast.getTextOfLatestToast());
    }
}
