package zennezo.security;

import android.util.Log;

import java.util.TimerTask;

/**
 * Runs when the GPS time limit passes: it stops GPS updates and the GPS timer, then stores
 * the current time in milliseconds in gpsStopTime.
 */
final class GpsTimeoutTask extends TimerTask
{
	final BluePoint owner;

	GpsTimeoutTask(BluePoint point)
	{
	super();
	this.owner = point;
	}

	@Override
	public final void run()
	{
	Log.d("GPS TIMER", "GPS TIMER KILLING");
	this.owner.gpsLocationManager.removeUpdates(this.owner.gpsListener);
	this.owner.gpsTimer.cancel();
	this.owner.gpsStopTime = System.currentTimeMillis();
	}
}
