/*
 * Handles the done button on the results screen. Press shows the pressed look; release restores
 * it, opens the main screen and finishes the results activity.
 */
package zennezo.security;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class ResultsDoneTouchListener implements View.OnTouchListener
{
	final scanresultsclass results;

	ResultsDoneTouchListener(scanresultsclass scanresultsclass)
	{
		results = scanresultsclass;
	}

	public final boolean onTouch(View view, MotionEvent event) 
	{		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				scanresultsclass.setButtonPressed(results.exitButton);
				break;
				
			case MotionEvent.ACTION_UP:
				// Go to the main app now.
				try {
					scanresultsclass.setButtonNormal(results.exitButton);
					// Create an intent for the main screen.
					Intent mainScreen = new Intent(results.getApplicationContext(), main.class);				
					// Show the main screen.
					results.startActivity(mainScreen);
				}
				catch (Exception e) {}
				// This sits outside the try, so the results screen closes even if starting the
				// main screen fails.
				results.finish();
				break;
		}
		return true;
	}
}
