/*
 * Polls a static flag on a Timer thread. When the flag is set, the task clears it under the main
 * class lock and posts SCAN_ENDED to the screen's handler, so the screen handles the end of the
 * scan on its own UI thread.
 */
package zennezo.security;

import java.util.TimerTask;

/** The home screen's 250 ms tick: once a complete scan has ended (main.scanEnded, set by
 *  ScanRunnable), it tells the screen's uiHandler on the UI thread. It stops with its screen. */
final class ScanTimerTask extends TimerTask {

    final main host;

    ScanTimerTask(main host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (host.isDestroyed()) {
            // Once the screen is destroyed, cancelling stops all later runs of this task, so a
            // dead screen's handler never gets the message.
            cancel();
            return;
        }
        // Each screen built on main has a tick of its own; only one of them takes the end.
        synchronized (main.class) {
            if (!main.scanEnded) {
                return;
            }
            main.scanEnded = false;
        }
        host.uiHandler.sendMessage(host.uiHandler.obtainMessage(MainScanHandler.SCAN_ENDED));
    }
}
