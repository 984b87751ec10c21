package zennezo.security;

import java.util.TimerTask;

/**
 * Timer tick. It only posts while paused, after progress has left "0%" and a file name is set. UI
 * updates then happen on uiHandler2's thread.
 */
final class ScanProgressTimerTask extends TimerTask
{
	final scanscreen screen;

	ScanProgressTimerTask(scanscreen scanscreen)
	{
		screen = scanscreen;
	}

	public final void run()
	{
	    // We're in paused mode, send a message to update the text field.
		try {
	    	if (scanscreen.paused) {
	    		// See if the scan has actually started and we're ready to process a message.
	    		if (!mainscan.progressText.equals("0%")) {
	    			// Make sure the file name is valid.
	    			if (!mainscan.currentFileName.equals("") && mainscan.currentFileName != null) {
	    				// 32 must match the code ScanProgressHandler checks.
	    				screen.uiHandler2.sendMessage(screen.uiHandler2.obtainMessage(32));
	    			}
	    		}
	    	}
		}
		catch (Exception e) {}
	}
}
