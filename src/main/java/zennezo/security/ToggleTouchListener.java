package zennezo.security;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pause button. Each release flips main.scanHidden. Down and up only change the button's look.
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
					if (main.scanHidden) {
						main.scanHidden = false;
					}
					else {
						main.scanHidden = true;
					}
				}
				catch (Exception e) {}
				break;
		}
		return true;
	}
}
