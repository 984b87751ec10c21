/*
 * Robolectric test base: TestSupport.reset restores the app's static state before each test, and
 * TestSupport.cleanup tears down its screens, service and processes afterwards.
 */
package zennezo.security;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tests' frame: each starts from a fresh install and leaves nothing running. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {

    @Before
    public void freshInstall() {
        TestSupport.reset();
    }

    @After
    public void stopEverything() {
        TestSupport.cleanup();
    }
}
