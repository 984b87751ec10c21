/*
 * On release, opens the entactivation screen unless BluePoint.enterpriseEnabled is already set, in
 * which case it shows a long toast instead. Press events do nothing here.
 */
package zennezo.security;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class EnterpriseTouchListener implements View.OnTouchListener
{
	final settings settings;

	EnterpriseTouchListener(settings settings)
	{
		this.settings = settings;
	}

	public final boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
			try
			{
				if (!BluePoint.enterpriseEnabled) {
					// Show the enterprise activation screen.
					Intent enterpriseActivation = new Intent(this.settings.getApplicationContext(), entactivation.class);					
					this.settings.startActivity(enterpriseActivation);
				}
				else {
					Toast displayMessage = Toast.makeText(this.settings.getBaseContext(), "Already enterprise activated.", Toast.LENGTH_LONG);
					displayMessage.show();
					}
			}
			catch (Exception e) {}
			break;
		}
		// Returning true consumes every event, including ACTION_DOWN, so the matching ACTION_UP
		// still reaches this listener.
		return true;
	}
}
