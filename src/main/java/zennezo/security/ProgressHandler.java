/*
 * Updates scanscreen according to each message's code, using static fields shared with mainscan.
 * Codes 76 and 8 first advance mainscan.currentIndex, and 0, 76 and 8 then show that index on the
 * bar. Code 8 also flips the scanning label's arrow and shows a percentage. Code 7 resets the bar
 * to a seven-step scale, 2 clears serversFound and 24 sets skipUpload. Codes 0, 76, 8 and 24
 * forward a message to mainscan.resultHandler; 1 and unknown codes do nothing.
 */
package zennezo.security;

import android.os.Handler;
import android.os.Message;

import java.text.NumberFormat;

/** Handler that updates the scan screen's progress for each message code. */
final class ProgressHandler extends Handler {

    final mainscan scanner;

    /**
     * These three fields are scratch values for code 8 only, and they keep the last computed
     * numbers between messages.
     */
    double fraction;
    double max;
    double progress;

    ProgressHandler(mainscan scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 2) {
            try {
                mainscan.serversFound = false;
            } catch (Exception ignored) {
            }

        } else if (message.what == 0) {
            try {
                // Code 0 leaves currentIndex unchanged and only shows its current value.
                scanscreen.progressBar.setProgress(mainscan.currentIndex);
                scanner.resultHandler.sendMessage(
                        scanner.resultHandler.obtainMessage(6));
            } catch (Exception ignored) {
            }

        } else if (message.what == 76) {
            try {
                mainscan.currentIndex++;
                scanscreen.progressBar.setProgress(mainscan.currentIndex);
                scanner.resultHandler.sendMessage(
                        scanner.resultHandler.obtainMessage(76));
            } catch (Exception ignored) {
            }

        } else if (message.what == 8) {
            try {
                mainscan.currentIndex++;
                scanscreen.progressBar.setProgress(mainscan.currentIndex);
                scanscreen.progressBar.setProgress(mainscan.currentIndex);
                progress = scanscreen.progressBar.getProgress();
                max = scanscreen.progressBar.getMax();
                // Example: a progress of 30 on a maximum of 120 gives 0.25, which the percent
                // format shows as "25%".
                fraction = progress / max;
                NumberFormat percent = NumberFormat.getPercentInstance();

                // Text equal to the down-arrow label becomes the up-arrow label; any other text,
                // including the first label seen, becomes the down-arrow one, so the arrow
                // alternates on each code 8.
                if (scanscreen.scanningText.getText().equals(
                        "Example Cloud Intelligence  \u2193")) {
                    scanscreen.scanningText.setText(
                            "Example Cloud Intelligence  \u2191");
                } else {
                    scanscreen.scanningText.setText(
                            "Example Cloud Intelligence  \u2193");
                }

                scanscreen.percentText.setText("Progress " + percent.format(fraction));
                scanner.resultHandler.sendMessage(
                        scanner.resultHandler.obtainMessage(6));
            } catch (Exception ignored) {
            }

        } else if (message.what == 24) {
            try {
                mainscan.skipUpload = true;
                scanner.resultHandler.sendMessage(
                        scanner.resultHandler.obtainMessage(24));
            } catch (Exception ignored) {
            }

        } else {
            if (message.what == 7) {
                try {
                    mainscan.currentIndex = 1;
                    scanscreen.progressBar.setProgress(0);
                    // The bar shows 0 while currentIndex is 1, so the next code 76 or 8 moves both
                    // to 2.
                    scanscreen.progressBar.setMax(7);
                } catch (Exception ignored) {
                }
            }
            if (message.what == 1) {
            }
        }
    }
}
