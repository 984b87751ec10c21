package zennezo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    @Test
    public void launcherStartShowsTheHomeScreen() {
        main home = TestSupport.launchMain();
        assertEquals("Complete Scan", ((Button) home.findViewById(R.id.ScanAll)).getText().toString());
        assertEquals("Settings", ((Button) home.findViewById(R.id.Settings)).getText().toString());
        assertEquals("Events", ((Button) home.findViewById(R.id.Events)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.VersionText)).getText().toString().startsWith("Version 1.0"));
    }
}
