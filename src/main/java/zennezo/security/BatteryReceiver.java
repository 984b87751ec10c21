/*
 * Records the battery charging state from battery-changed broadcasts into the shared static
 * BluePoint.chargingStatus, always as one of two strings: "Charging" or "NotCharging".
 */
package zennezo.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver
{
	final BluePoint owner;

	BatteryReceiver(BluePoint point)
	{
	super();
	this.owner = point;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	try {
		if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
		 int chargingstatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	      String chargingstatusstr = "NotCharging";
	      switch (chargingstatus) {
	      case BatteryManager.BATTERY_STATUS_CHARGING:
	    	  chargingstatusstr = "Charging";
	    	  break;
	      case BatteryManager.BATTERY_STATUS_DISCHARGING:
	    	  chargingstatusstr = "NotCharging";
	    	  break;
	      case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
	    	  chargingstatusstr = "NotCharging";
	    	  break;
	      // Full, unknown and missing status all land here and count as "Charging". Only
	      // discharging and not-charging report "NotCharging".
	      default:
	    	  chargingstatusstr = "Charging";
	    	  break;
	      }
	      BluePoint.chargingStatus = chargingstatusstr;
		}
	}
	catch(Exception e) {}
	}
}
