/*
 * Handles the clean button on the results screen. Press and release swap the button's look.
 * Release opens a determinate progress dialog sized to the threat count, starts removal on a
 * background CleanRunnable, and then opens the main screen.
 */
package zennezo.security;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class CleanTouchListener implements View.OnTouchListener
{
	final scanresultsclass results;

	CleanTouchListener(scanresultsclass scanresultsclass)
	{
		results = scanresultsclass;
	}

	public final boolean onTouch(View view, MotionEvent event) 
	{		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				scanresultsclass.setButtonPressed(results.cleanButton);
				break;
				
			case MotionEvent.ACTION_UP:
				try {
					scanresultsclass.setButtonNormal(results.cleanButton);
					results.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					results.progressDialog.setMessage("Cleaning " + results.threats.size() + " threat(s)");
					results.progressDialog.setIndeterminate(false);
					// The dialog's max is the threat count; for example, 3 threats gives "Cleaning
					// 3 threat(s)" and a bar from 0 to 3.
					results.progressDialog.setMax(results.threats.size());
					results.progressDialog.setIcon(R.drawable.icon48);
					results.progressDialog.setCancelable(false);
					results.progressDialog.show();
					}
				catch (Exception e) {}
				// This sits outside the try, so removal and the jump to the main screen still
				// happen if the dialog setup throws.
				new Thread(new CleanRunnable(this)).start();
				// Create an intent for the main screen.
				Intent mainScreen = new Intent(results.getApplicationContext(), main.class);				
				// Show the main screen.
				results.startActivity(mainScreen);
				break;
		}
		return true;
	}
}
