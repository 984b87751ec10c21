/*
 * Responds when airplane mode is switched on while enterprise mode is active: it turns on the geo
 * filter, resets the owner's geo id to "0", then notifies the owner and applies its policies.
 */
package zennezo.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AirplaneModeReceiver extends BroadcastReceiver
{
	final BluePoint owner;

	AirplaneModeReceiver(BluePoint point)
	{
	super();
	this.owner = point;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	try {
		if (BluePoint.enterpriseEnabled && Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
			// The "state" extra is true when airplane mode turns on; a missing extra counts as
			// off, so nothing happens.
			if(intent.getBooleanExtra("state", false)) {
			BluePoint.geoFilterEnabled = true;
			this.owner.currentGeoId = "0";
			this.owner.notifyRestrictedArea();
			this.owner.applyPolicies();
			}
		}
	}
	catch(Exception e) { }
	}
}
