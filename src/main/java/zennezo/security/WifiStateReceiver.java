/*
 * While enterprise mode is on, Wi-Fi is caught at the enabling stage: a denial notice is shown and
 * the owner is asked to disable Wi-Fi.
 */
package zennezo.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class WifiStateReceiver extends BroadcastReceiver
{
	final BluePoint owner;

	WifiStateReceiver(BluePoint point)
	{
	super();
	this.owner = point;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	try {
		if(BluePoint.enterpriseEnabled && intent != null) {
		int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		// Matching ENABLING rather than ENABLED reacts while the radio is still starting. The
		// UNKNOWN default keeps broadcasts without the extra from matching.
		if(state == WifiManager.WIFI_STATE_ENABLING) {
			this.owner.showStatusNotification("WiFi is denied");
			this.owner.disableWifi();
		}

		}
	}
	catch(Exception e) { }
	}
}
