/*
 * When the timer fires while enterprise mode is on, the owner is switched to GPS updates through
 * setGpsUpdates(1).
 */
package zennezo.security;

import android.os.Looper;
import android.util.Log;

import java.util.TimerTask;

final class NetworkTimerTask extends TimerTask
{
	final BluePoint owner;

	NetworkTimerTask(BluePoint point)
	{
	super();
	this.owner = point;
	}

	@Override
	public final void run()
	{
	try {
		if(BluePoint.enterpriseEnabled) {
		Log.d("NWK TIMER", "NOT ENOUGH UPDATES, STARTING GPS");
		try{
			// Gives the timer thread a looper. A later run on the same thread throws from prepare,
			// which is caught and ignored.
			Looper.prepare();
		}catch(Exception e){}
		this.owner.setGpsUpdates(1);	
		}
	}
	catch(Exception e) {}
	}
}
