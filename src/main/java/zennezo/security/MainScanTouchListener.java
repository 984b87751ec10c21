/*
 * Handles main's Complete Scan button, using static flags as its state. While
 * BluePoint.scanInProgress is set, a release toggles main.scanPaused, which ScanRunnable's loops
 * poll every 50 ms, and logs the change. Otherwise the release opens scanscreen in a new task,
 * resets main's screen list and scan state, and calls mainscan.startScan(true, main.context).
 */
package zennezo.security;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

/** Touch handler of the "Complete Scan" button: starts a complete scan, or
 *  pauses / resumes it while a scan is already running. */
final class MainScanTouchListener implements View.OnTouchListener {

    final main host;

    MainScanTouchListener(main host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.applyDownStyle(main.scanAllButton);
                break;

            case MotionEvent.ACTION_UP:
                if (BluePoint.scanInProgress) {
                    // Scan already running — toggle pause/resume.
                    if (main.scanPaused) {
                        try {
                            // The flag is cleared before logging, so a failure while writing the
                            // log cannot leave the scan paused.
                            main.scanPaused = false;
                            new writelog();
                            try {
                                writelog.writeEventLog("Scan Resumed", main.context);
                            } catch (IOException ignored) {
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Setting the flag is enough to hold the scan: ScanRunnable sleeps in 50
                        // ms steps while it stays true and the scan is not cancelled.
                        main.scanPaused = true;
                        new writelog();
                        try {
                            writelog.writeEventLog("Scan Paused", main.context);
                        } catch (IOException ignored) {
                        }
                    }
                } else {
                    // Start a fresh complete scan.
                    try {
                        host.applyUpStyle(main.scanAllButton);
                        // skipUpload is set by ProgressHandler on message 24; clearing it here
                        // keeps a previous scan's value from carrying over.
                        mainscan.skipUpload = false;
                        Intent intent = new Intent(main.context, scanscreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        host.startActivity(intent);

                        host.resetScreenList();
                        new writelog();
                        try {
                            writelog.writeEventLog("Complete Scan Started", main.context);
                        } catch (IOException ignored) {
                        }

                        // ScanRunnable reads connectivityChecked after the remote check to decide
                        // whether to post the "Scheduled scan complete" notification.
                        main.connectivityChecked = false;
                        host.showNotification("Complete scan running");
                        host.resetScan();
                        new mainscan().startScan(true, main.context);
                    } catch (Exception ignored) {
                    }
                }
                break;
        }
        return true;
    }
}
