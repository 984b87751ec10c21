package zennezo.security;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pause button. Each release flips main.scanPaused. Down and up only change the button's look.
 */
final class ToggleTouchListener implements View.OnTouchListener
{
	final scanscreen screen;
	ToggleTouchListener(scanscreen scanscreen)
	{
		screen = scanscreen;
	}

	public final boolean onTouch(View view, MotionEvent event) 
	{	
		// Push the pause button to toggle the flag.
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:	
				screen.applyDownStyle(scanscreen.pauseButton);
				break;
			case MotionEvent.ACTION_UP:
				try {	
					screen.applyUpStyle(scanscreen.pauseButton);
					if (main.scanPaused) {
						main.scanPaused = false;
					}
					else {
						main.scanPaused = true;
					}
				}
				catch (Exception e) {}
				break;
		}
		return true;
	}
}
