package zennezo.security;

import android.os.Handler;
import android.os.Message;

import java.text.NumberFormat;

/**
 * Only messages with what == 32 are acted on. ScanProgressTimerTask posts these.
 */
final class ScanProgressHandler extends Handler
{
	final scanscreen screen;

	ScanProgressHandler(scanscreen scanscreen)
	{
		screen = scanscreen;
	}

	public final void handleMessage(Message msg) 
	{ 
		// Process the incoming progress message.
		int messageProgress = msg.what;
		try {
			// main.scanCancelled true means cancel was pressed (set by CancelTouchListener).
			if (messageProgress == 32) {
				// See if the scan has been canceled.
				if (main.scanCancelled) {
					scanscreen.percentText.setText("Cancel Pending...Please Wait");
					scanscreen.percentText.setText("Cancel Pending...Please Wait");
				}
				else {
					// Make sure all fields are valid.
					if ((mainscan.currentFileName.contains(".apk") || !mainscan.currentFileName.contains(".dat")) && !mainscan.currentFileName.equals("") && mainscan.currentFileName != null) {
						// See if there is anything to report.
						screen.scanRatio = mainscan.currentIndex;
						screen.scanSpeed = mainscan.totalFiles;											
						// The ratio is formatted as a percent, e.g. 0.25 shows as "25%".
						screen.scanProgress = screen.scanRatio / screen.scanSpeed;					 
						NumberFormat percentFormat = NumberFormat.getPercentInstance();
						// These run in order, so "NaN" and "100%" both end up as "95%". The text
						// never shows 100%.
						mainscan.progressText = mainscan.progressText.replace("NaN", "100%");
						mainscan.progressText = mainscan.progressText.replace("100%", "95%");
						// Write to the status display now.
						scanscreen.scanningText.setText("Deep Scanning " + mainscan.currentFileName + " " + mainscan.progressText);
						scanscreen.percentText.setText("Progress " + percentFormat.format(screen.scanProgress) + " (" + mainscan.currentIndex + " of " + String.valueOf(mainscan.totalFiles) + ")");
						// Keeps the last scanned item in view.
						scanscreen.scanProgressList.setSelection(scanscreen.scannedItems.size() - 1);
						// Show progress.
						scanscreen.progressBar.setProgress(mainscan.currentIndex); 
					}
				}
			}
		} catch (Exception e) {}
	} 
	
}
