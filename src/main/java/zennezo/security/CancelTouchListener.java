package zennezo.security;

import android.view.MotionEvent;
import android.view.View;

/**
 * Cancel button. Release sets main.scanCancelled to true, which ScanProgressHandler reads as a
 * pending cancel.
 */
final class CancelTouchListener implements View.OnTouchListener
{
	final scanscreen screen;
	CancelTouchListener(scanscreen scanscreen)
	{
		screen = scanscreen;
	}

	public final boolean onTouch(View view, MotionEvent event) 
	{	
		// Push the cancel button to exit the scanner.	
		// We do not use a confirm for the cancel button.				
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:	
				screen.applyDownStyle(scanscreen.cancelButton);
				break;
			case MotionEvent.ACTION_UP:
				try {	
					screen.applyUpStyle(scanscreen.cancelButton);
					// This is set without confirmation. Repeated presses leave it true.
					main.scanCancelled = true;
				}
				catch (Exception e) {}
				break;
		}
		return true;
	}
}
