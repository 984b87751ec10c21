/*
 * Handles messages for main on its looper. Progress messages 6 and 76 both turn mainscan's
 * counters into percent, file name, speed and step, and send them to the scan screen's uiHandler2.
 * SCAN_ENDED always clears BluePoint.scanInProgress. It then picks one of three endings, checked
 * in order: a cancelled scan goes back to main, a scan with no server restores the main screen,
 * and any other scan logs, notifies and opens scanresultsclass.
 */
package zennezo.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/** main's uiHandler. Progress messages (6, 76) from ProgressHandler update the scan screen;
 *  SCAN_ENDED from ScanTimerTask closes the scan: back home when it was cancelled or found
 *  no server, else on to the results. */
final class MainScanHandler extends Handler {

    /**
     * Any other value of what, apart from 6 and 76, is ignored.
     */
    static final int SCAN_ENDED = 1;

    final main host;

    MainScanHandler(main host) {
        this.host = host;
    }

    @Override
    public final void handleMessage(Message message) {
        // Both progress codes are treated the same way.
        if (message.what == 6 || message.what == 76) {
            showProgress();
        } else if (message.what == SCAN_ENDED) {
            endScan();
        }
    }

    /** Hands the scan's progress to the scan screen, when it is the screen in front. */
    private void showProgress() {
        // main.context is checked as the screen in front. A null progress bar means the scan
        // screen has not built its views yet, so the update is dropped.
        if (!(main.context instanceof scanscreen) || scanscreen.progressBar == null) {
            return;
        }
        scanscreen screen = (scanscreen) main.context;
        // A max of at least 1 avoids dividing by zero while the bar's maximum is still 0.
        int max = Math.max(1, scanscreen.progressBar.getMax());
        Bundle data = new Bundle();
        // With currentIndex 50 and max 200 the percent is 25. The value is capped at 100 in case
        // the index passes the bar's maximum.
        data.putInt("percent", Math.min(100, mainscan.currentIndex * 100 / max));
        data.putString("appName", mainscan.currentFileName);
        // Nanoseconds per file since startTime, with the index clamped to at least 1. For example,
        // 2,000,000,000 ns over 40 files gives 50,000,000.
        data.putDouble("scanSpeed", (System.nanoTime() - mainscan.startTime) / (double) Math.max(1, mainscan.currentIndex));
        data.putInt("currentStep", mainscan.currentIndex);
        data.putInt("progressMax", max);
        Message progress = screen.uiHandler2.obtainMessage();
        progress.setData(data);
        screen.uiHandler2.sendMessage(progress);
    }

    private void endScan() {
        // Cleared first, so it is reset in every one of the three outcomes.
        BluePoint.scanInProgress = false;
        if (main.scanCancelled) {
            log("Complete Scan Canceled");
            host.startActivity(new Intent(host, main.class));
        } else if (!mainscan.serversFound) {
            // returnToMain is set before restoreMainScreen runs.
            mainscan.returnToMain = true;
            host.restoreMainScreen();
        } else {
            log("Complete Scan Finished");
            host.showNotification("Complete scan finished");
            host.startActivity(new Intent(host, scanresultsclass.class));
        }
    }

    private void log(String message) {
        // A failed log write is ignored so that the scan still closes.
        try {
            writelog.writeEventLog(message, host);
        } catch (IOException ignored) {
        }
    }
}
